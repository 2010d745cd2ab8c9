/*
 * Shared constants for the app: enums for store, device, result filter, app layout, answer count
 * and stat-file choices, plus font asset paths, image suffixes, zoom factors, plist names and HTML
 * fragments. Each HTML page header is built from a part-one string ending in an open font-size, a
 * size such as HTML_FONT_SIZE_FOR_IPAD, and a part-two string that closes the style and opens the
 * body. The matching suffix constant must follow the body text. Several fragments hold the literal
 * tokens MIN-CELL-HEIGHT and NOTES_TEXT_COLOR, which no constant here replaces.
 */
package com.valvara.base.util;

import android.graphics.Color;

import com.valvara.base.vo.ApplicationDetails;

public interface Constants {
	public enum TypeOfMarket {
		AMAZON, GOOGLE, SAMSUNG;
	}

	/**
	 * Each constant carries its stat-file name in value; for example MISSED_QUESTIONS.value is
	 * "missedQuestions".
	 */
	public enum UserStatFilePaths {
		MISSED_QUESTIONS("missedQuestions"), CORRECT_QUESTIONS(
				"correctQuestions"), TEST_STATS("testStats");

		public String value;

		UserStatFilePaths(String arg) {
			value = arg;
		}
	}

	/**
	 * Resource to which image file extension.
	 * 
	 */
	public enum Devices {
		PHONE, TABLET, ALL
	}

	public enum Page {
		NEXT, PREV
	}

	public enum ResultType {
		ALL, CORRECT, INCORRECT, SKIPPED, UNATTEMPTED
	};

	public enum PieChartColors {

		/**
		 * UNATTEMPTED reads its colours from ApplicationDetails once, when this enum class is
		 * first initialized, using the end colour as both main and stop colour. The other two
		 * constants use fixed hex strings.
		 */
		CORRECT("Correct", "#61B448", "#87DD7B", "#61B448"), UNATTEMPTED(
				"Unattempted", ApplicationDetails.getUnAttemptedEndGradientColor(),
				ApplicationDetails.getUnAttemptedStartGradientColor(),
				ApplicationDetails.getUnAttemptedEndGradientColor()), INCORRECT("Incorrect",
				"#A73737", "#DD7A7A", "#A73737");

		public String legendText;
		public int mainColor;
		public int gradientStartColor;
		public int gradientStopColor;

		/**
		 * Color.parseColor turns "#RRGGBB" into an opaque ARGB int, so "#61B448" becomes
		 * 0xFF61B448. An unparseable string throws IllegalArgumentException here, which fails
		 * initialization of the whole enum.
		 */
		PieChartColors(String legend, String main, String gradientStart, String gradientStop) {
			this.legendText = legend;
			this.mainColor = Color.parseColor(main);
			this.gradientStartColor = Color.parseColor(gradientStart);
			this.gradientStopColor = Color.parseColor(gradientStop);

		}
	}

	public enum TypeOfApp {
		APP_WITH_MAIN_AND_TOPIC_SCREEN, APP_WITH_MAIN_SCREEN, APP_WITH_TOPIC_SCREEN, APP_WITH_TOPIC_ICONS, APP_WITH_SINGLE_TOPIC
	}

	public enum NonPlistTopicNames {
		Study("Study"), Practice("Practice"), Mock_Test("Mock Test");
		public String value;

		NonPlistTopicNames(String arg) {
			value = arg;
		}
	}

	/**
	 * count always equals the number spelled in text; for example THREE pairs "Mark THREE answers"
	 * with 3.
	 */
	public enum NumberOfAnswersToMark {
		ONE("Mark ONE answer", 1), TWO("Mark TWO answers", 2), THREE(
				"Mark THREE answers", 3), FOUR("Mark FOUR answers", 4);

		public String text;
		public final int count;

		NumberOfAnswersToMark(String text, int value) {
			this.text = text;
			this.count = value;
		}
	}

	/**
	 * APP_FONT_BOLD, APP_TITLE_FONT_BOLD and QUIZ_BUTTON_FONT name the same Roboto-Bold file.
	 */
	public	static final String APP_FONT_REGULAR = "fonts/Roboto-Regular.ttf";
	public static final String QUIZ_BUTTON_FONT = "fonts/Roboto-Bold.ttf";
	public static final String APP_NORMAL_FONT = "fonts/Roboto-Medium.ttf";
	public static final String APP_TITLE_FONT_BOLD = "fonts/Roboto-Bold.ttf";
	public static final String APP_FONT_BOLD = "fonts/Roboto-Bold.ttf";
	public static final String APP_TITLE_FONT_NORMAL = "fonts/Roboto-Light.ttf";
	public static final String BUNDLE_KEY = "BUNDLE_KEY";
	public static final String BEGIN_TEST_TEXT = "Begin the Test ";
	public static final String EXT_PNG = ".png";
	/**
	 * Appended to a base name, these suffixes give device-specific file names; for example "sign"
	 * becomes "sign~ipad.png" or "sign~iphone.png".
	 */
	public static final String EXT_IPAD_PNG = "~ipad.png";
	public static final String EXT_IPHONE_PNG = "~iphone.png";
	/**
	 * HTML constants
	 */
	public static final String HTML_PREFIX_PART_ONE = "<html><head>  <style type=\"text/css\">body,html { font-family: MyCustomFont;"
			+ "  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");"
			+ "  font-size:";

	/**
	 * This adds table to the selector so question tables get the same font. Like
	 * HTML_PREFIX_PART_ONE, it stops right after "font-size:" so that a size string can be placed
	 * next.
	 */
	public static final String HTML_QUESTION_PREFIX_PART_ONE = "<html><head>  <style type=\"text/css\">body,html,table { font-family: MyCustomFont;"
			+ "  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");"
			+ "  font-size:";

	/**
	 * The leading ";}" closes the font rule opened in HTML_QUESTION_PREFIX_PART_ONE. The
	 * .minHeight rule keeps the MIN-CELL-HEIGHT token in its height value.
	 */
	public static final String HTML_QUESTION_PREFIX_PART_TWO = ";} body,html {"
			+ "text-align: center;vertical-align:middle;line-height: normal; margin: 0;padding: 0;"
			+ "width: 100%;height: 100%;}html {display: table;vertical-align: middle;text-align: center;}"
			+ "body {vertical-align: middle;text-align: center;"
			+ "}.minHeight { float:right; width:1px; height:MIN-CELL-HEIGHTpx; }"
			+ "</style></head><body>";

	public static final String HTML_FONT_SIZE_FOR_IPHONE = "14.0pt";
	public static final String HTML_FONT_SIZE_FOR_IPAD = "16.0pt";

	/**
	 * The table opened here is left open. HTML_QUESTION_DIV_MIN_HEIGHT_END or HTML_QUESTION_SUFFIX
	 * closes it. The 1px-wide floated div takes the same MIN-CELL-HEIGHT as the table.
	 */
	public static final String HTML_QUESTION_DIV_MIN_HEIGHT_BEGIN = "<div class=\"minHeight\"></div><table height=MIN-CELL-HEIGHTpx align=center><tr><td align=center>";

	public static final String HTML_QUESTION_DIV_MIN_HEIGHT_CSS = ".minHeight { float:right; width:1px; height:MIN-CELL-HEIGHTpx; }";

	public static final String HTML_QUESTION_DIV_MIN_HEIGHT_END = "</td></tr></table> ";
	
	/**
	 * Joining the parts yields "font-size:16.0pt;} body,html {...". The result ends inside an open
	 * table cell, so the question text goes next and HTML_QUESTION_SUFFIX last.
	 */
	public static final String HTML_QUESTION_PREFIX_IPAD = HTML_QUESTION_PREFIX_PART_ONE
			+ HTML_FONT_SIZE_FOR_IPAD + HTML_QUESTION_PREFIX_PART_TWO
			+ HTML_QUESTION_DIV_MIN_HEIGHT_BEGIN;

	public static final String HTML_QUESTION_PREFIX_IPHONE = HTML_QUESTION_PREFIX_PART_ONE
			+ HTML_FONT_SIZE_FOR_IPHONE + HTML_QUESTION_PREFIX_PART_TWO
			+ HTML_QUESTION_DIV_MIN_HEIGHT_BEGIN;

	/**
	 * Unlike the question variant, this has no closing brace first. The size, alignment and
	 * margins therefore stay in the one body,html rule opened in HTML_PREFIX_PART_ONE, and body
	 * becomes a table-cell for vertical centering.
	 */
	public static final String HTML_PREFIX_PART_TWO = "; text-align: center;"
			+ "vertical-align:middle;line-height: normal; margin: 0;padding: 0;"
			+ "width: 100%;height: 100%;}html {display: table;vertical-align: middle;text-align: center;}"
			+ "body {display: table-cell;vertical-align: middle;"
			+ "text-align: center;} </style></head><body>";

	/**
	 * This equals HTML_QUESTION_DIV_MIN_HEIGHT_END followed by the closing body and html tags. It
	 * pairs only with the question prefixes.
	 */
	public static final String HTML_QUESTION_SUFFIX = "</td></tr></table> </body></html>";

	/**
	 * For example, HTML_PREFIX_IPHONE contains "font-size:14.0pt; text-align: center;...". It must
	 * be closed with HTML_SUFFIX, not the question suffix, because it opens no table.
	 */
	public static final String HTML_PREFIX_IPAD = HTML_PREFIX_PART_ONE
			+ HTML_FONT_SIZE_FOR_IPAD + HTML_PREFIX_PART_TWO;

	public static final String HTML_PREFIX_IPHONE = HTML_PREFIX_PART_ONE
			+ HTML_FONT_SIZE_FOR_IPHONE + HTML_PREFIX_PART_TWO;

	public static final String HTML_SUFFIX = "</body></html>";
	public static final String FULL_VERSION_KEY = "FULL_VERSION";

	public static final float HTML_IMAGE_ZOOM_FACTOR_PHONE = 0.5f;
	public static final float HTML_IMAGE_ZOOM_FACTOR_TABLET = 0.8f;

	/**
	 * Both factors of this pair are 0.5, so only the HTML and MathType pairs differ between phone
	 * and tablet.
	 */
	public static final float IMAGE_ZOOM_FACTOR_PHONE = 0.5f;
	public static final float IMAGE_ZOOM_FACTOR_TABLET = 0.5f;

	public static final float MATHTYPE_IMAGE_ZOOM_FACTOR_PHONE = 0.4f;
	public static final float MATHTYPE_IMAGE_ZOOM_FACTOR_TABLET = 0.5f;

	public static final String TOPIC_FULL_PLIST_FILE_PATH = "Topics.plist";
	public static final String TOPIC_LITE_PLIST_FILE_PATH = "TopicsLite.plist";

	public static final String OTHER_APPS_PLIST = "com/valvara/base/vo/OtherApps.plist";

	public static final String PDF_FILE_EXTENSION = ".pdf";
	public static final String PDF_TITLE = "The official Highway Code";
	public static final String HIGHWAY_CODE_DIR_NAME = "Highwaycode_PDF";
	public static final String HIGHWAY_CODE_PLIST_FILE_NAME = "HighwayCode.plist";

	/**
	 * The notes body takes id Algebra. #p1 colours text orange and #p2 indents by 1.2em at 95%
	 * size. The text colour is left as the NOTES_TEXT_COLOR token.
	 */
	public static final String NOTES_PREFIX_IPAD = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\">"
			+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
			+ "<meta content=\"width = device-width\" name=\"viewport\"><style type=\"text/css\">"
			+ "#Algebra { color:NOTES_TEXT_COLOR; text-shadow:0pt 1.4pt #ffffff; font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");"
			+ "font-size: 16.0pt; text-align: left;vertical-align:middle;line-height: normal;}  #p1{font-family:MyCustomFont;  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\") ; text-align: left; color:#F19B11;} "
			+ "#p2{font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\"); text-align:left; "
			+ "font-size:95%; padding-left: 1.2em;}"
			+ "</style></head><body id=\"Algebra\">";

	/**
	 * This is identical to NOTES_PREFIX_IPAD except for font-size 14.0pt instead of 16.0pt.
	 */
	public static final String NOTES_PREFIX_IPHONE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\">"
			+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
			+ "<meta content=\"width = device-width\" name=\"viewport\"><style type=\"text/css\">"
			+ "#Algebra { color:NOTES_TEXT_COLOR; text-shadow:0pt 1.4pt #ffffff; font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");"
			+ "font-size: 14.0pt; text-align: left;vertical-align:middle;line-height: normal;}  #p1{font-family:MyCustomFont;  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\") ; text-align: left; color:#F19B11;} "
			+ "#p2{font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\"); text-align:left; "
			+ "font-size:95%; padding-left: 1.2em;}"
			+ "</style></head><body id=\"Algebra\">";

	/**
	 * This is split at the font size so any size can be inserted. NOTES_HTML_PREFIX_PART_ONE plus
	 * "16.0pt" plus NOTES_HTML_PREFIX_PART_TWO gives exactly NOTES_PREFIX_IPAD, and "14.0pt" gives
	 * NOTES_PREFIX_IPHONE.
	 */
	public static final String NOTES_HTML_PREFIX_PART_ONE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\">"
			+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
			+ "<meta content=\"width = device-width\" name=\"viewport\"><style type=\"text/css\">"
			+ "#Algebra { color:NOTES_TEXT_COLOR; text-shadow:0pt 1.4pt #ffffff; font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");"
			+ "font-size: ";
	/**
	 * The leading "; text-align" continues the #Algebra rule opened in part one. Its "}" is the
	 * first close of that rule, so nothing may come between the size and this string except the
	 * size value.
	 */
	public static final String NOTES_HTML_PREFIX_PART_TWO = "; text-align: left;vertical-align:middle;line-height: normal;}  #p1{font-family:MyCustomFont;  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\") ; text-align: left; color:#F19B11;} "
			+ "#p2{font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\"); text-align:left; "
			+ "font-size:95%; padding-left: 1.2em;}"
			+ "</style></head><body id=\"Algebra\">";
}
