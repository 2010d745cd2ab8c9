/*
 * Supplies the fixed settings of the lite edition through the AppSettings interface: market,
 * purchase and ad switches, screen type and grid size, asset paths, texts, colours and sizes. It
 * has no fields, so its getters can be called in any order and any number of times with the same
 * answers. Most getters return a constant. The size getters choose between two values on
 * isBigLayout, and the zoom getters compare the shorter screen side with 600 px. Each list getter
 * builds a new ArrayList on every call.
 */
package com.valvara.app.vo;

import android.graphics.Color;
import android.view.Gravity;

import com.valvara.base.util.Constants;
import com.valvara.base.vo.AppSettings;

import java.util.ArrayList;

/**
 * Settings of the lite edition sold on Google Play. Loaded by reflection from ApplicationDetails.
 */
public class AppSettingsImpl implements AppSettings {

	public AppSettingsImpl() {

	}

	@Override
	public Constants.TypeOfMarket getMarketName() {
		// A market other than AMAZON makes UIUtils.chooseInAppPurchaseActivityAccordingtoMarket,
		// when it reads this value through ApplicationDetails, pick GoogleInAppPurchaseActivity.
		return Constants.TypeOfMarket.GOOGLE;
	}

	@Override
	public String getAmazonStoreFullVersionLink() {
		// Returns a package-style identifier rather than a URL, and the same value as the Google
		// Play getter below.
		return "com.valvara.knowyourbody";
	}

	@Override
	public String getGooglePlayFullVersionLink() {
		return "com.valvara.knowyourbody";
	}

	@Override
	public String getAppLicenseKeyLiteVersion() {
		return "";
	}

	@Override
	public String getAppLicenseKeyFullVersion() {
		return "";
	}

	@Override
	public boolean isTestingPhaseActive() {
		return false;
	}

	@Override
	public boolean isLoggingEnabled() {
		return false;
	}

	@Override
	public boolean shouldShowAnswerDuringTest() {
		return true;
	}

	@Override
	public String getMockTestTopicName() {
		return "Mock Test";
	}

	@Override
	public int getMockTestMinQuestions() {
		// With the maximum below, the mock test size runs from 5 to 10 questions.
		return 5;
	}

	@Override
	public int getMockTestMaxQuestions() {
		return 10;
	}

	@Override
	public String getMainScreenHeaderText() {
		return "Body Systems Quiz";
	}

	@Override
	public String getLiteVersionDetails() {
		return "This lite edition lets you study and test the first body system only. The full version "
				+ "unlocks all six body systems, with every organ, question and note, and shows no ads.";
	}

	@Override
	public String getCopyRightText() {
		return "Copyright 2012 Valvara";
	}

	@Override
	public String getCompanyURL() {
		return "www.example.com";
	}

	@Override
	public String getSupportURL() {
		return "support@example.com";
	}

	@Override
	public String getAppVersion() {
		return "1.0";
	}

	@Override
	public String getAppFullName() {
		return "Body Systems Quiz Lite";
	}

	@Override
	public String getInAppPurchaseProductID() {
		return "full_version_upgrade";
	}

	@Override
	public String getAdMobProductID() {
		return "test-ad-unit";
	}

	@Override
	public String getFacebookProductID() {
		return "0";
	}

	@Override
	public boolean isInAppPurchaseSupported() {
		// With true and no full-version flag stored, UIUtils.getBuyFullVersionButton leaves the
		// buy button visible.
		return true;
	}

	@Override
	public boolean isInAppAdsSupported() {
		return true;
	}

	@Override
	public Constants.TypeOfApp getApplicationType() {
		// Not APP_WITH_TOPIC_SCREEN, and expansion files are off, so
		// UIUtils.chooseTargetActivityBasedOnApplicationType skips the OBB check and starts on
		// MainActivity.
		return Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN;
	}

	@Override
	public boolean shouldGetMainTopicsFromPList() {
		return true;
	}

	@Override
	public boolean isStatusbarVisible() {
		return true;
	}

	// Six systems, the mock test and the more apps tile: 4 columns by 2 rows in landscape,
	// 2 columns by 4 rows in portrait.
	@Override
	public int getLandscapeColumnCountPortraitRowCount() {
		return 4;
	}

	@Override
	public int getLandscapeRowCountPortraitColumnCount() {
		return 2;
	}

	@Override
	public String getMoreAppsLabel() {
		return "More Apps";
	}

	@Override
	public ArrayList<Constants.NonPlistTopicNames> getNonPlistTopicNames() {
		// Fixed order Study, Practice, Mock_Test. The list is fresh on each call, so a caller may
		// change it without affecting later calls.
		ArrayList<Constants.NonPlistTopicNames> names = new ArrayList<Constants.NonPlistTopicNames>();
		names.add(Constants.NonPlistTopicNames.Study);
		names.add(Constants.NonPlistTopicNames.Practice);
		names.add(Constants.NonPlistTopicNames.Mock_Test);
		return names;
	}

	@Override
	public int getProgressTextColor() {
		// Color.parseColor turns the six-digit form into an opaque ARGB int, here 0xFF555555; the
		// other parsed colours work the same way.
		return Color.parseColor("#555555");
	}

	@Override
	public boolean hasTopicScreenWithTopicIcons() {
		return true;
	}

	@Override
	public boolean hasTopicScreenWithDescription() {
		return true;
	}

	@Override
	public String getQuestionXMLsPath() {
		// The trailing slash lets callers append a file name without adding a separator.
		return "questions/";
	}

	@Override
	public ArrayList<String> getImageFolderNames() {
		ArrayList<String> folders = new ArrayList<String>();
		// Utils.getImagePath tries each listed folder in order and appends the file name directly,
		// so the entry needs its slash. With this single folder, an image that is not found here
		// fails at once.
		folders.add("images/");
		return folders;
	}

	@Override
	public boolean notesExampleSupportsBullets() {
		return true;
	}

	@Override
	public int getMainScreenTopicTitleColor() {
		return Color.parseColor("#333333");
	}

	@Override
	public String getUnAttemptedStartGradientColor() {
		// Unlike the int colour getters, both gradient ends are returned as raw #RRGGBB strings.
		return "#7DA7D9";
	}

	@Override
	public String getUnAttemptedEndGradientColor() {
		return "#3B6FB6";
	}

	@Override
	public ArrayList<String> getOtherAppNames() {
		ArrayList<String> names = new ArrayList<String>();
		names.add("BodyQuizPlus");
		names.add("FirstAidQuiz");
		return names;
	}

	@Override
	public int getExplanationTextAlignment() {
		return Gravity.LEFT;
	}

	@Override
	public int getSubTopicsListHeight(boolean isBigLayout) {
		// 80 for the big layout, which UIUtils.isScreenLayoutSizeBig reports for large screens and
		// up, otherwise 60.
		return isBigLayout ? 80 : 60;
	}

	// 0 keeps the app_tile_background drawable behind the notes
	@Override
	public int getNotesBackground() {
		return 0;
	}

	// shows through the one pixel gaps between the main screen tiles
	@Override
	public int getMainScreenDividerColor() {
		return Color.parseColor("#BBBBBB");
	}

	@Override
	public boolean hasCustomQuestionScreen() {
		return false;
	}

	@Override
	public int getBeginTestButtonTextColor() {
		return Color.WHITE;
	}

	@Override
	public int getBeginTestButtonTextShadowColor() {
		return Color.parseColor("#444444");
	}

	@Override
	public int getNavigationBarTitleTextColor() {
		return Color.WHITE;
	}

	@Override
	public int getNavigationBarTitleTextShadowColor() {
		return Color.parseColor("#444444");
	}

	@Override
	public int getQuestionTextColor() {
		return Color.parseColor("#222222");
	}

	@Override
	public int getQuestionTextShadowColor() {
		return Color.WHITE;
	}

	@Override
	public int getAnswerCellTextColor() {
		return Color.parseColor("#222222");
	}

	@Override
	public int getAnswerCellTextShadowColor() {
		return Color.WHITE;
	}

	@Override
	public int getAnswerCellHighlightTextColor() {
		return Color.WHITE;
	}

	@Override
	public int getTopicCellTextColor() {
		return Color.parseColor("#222222");
	}

	@Override
	public int getTopicCellHighlightTextColor() {
		return Color.WHITE;
	}

	@Override
	public int getTopicCellTextShadowColor() {
		return Color.WHITE;
	}

	@Override
	public int getAboutViewTextColor() {
		return Color.parseColor("#333333");
	}

	@Override
	public int getAboutViewTextShadowColor() {
		return Color.WHITE;
	}

	@Override
	public int getResultSegmentTextColor() {
		return Color.parseColor("#333333");
	}

	@Override
	public int getResultSegmentSelectedTextColor() {
		return Color.WHITE;
	}

	@Override
	public float getZoomFactorOfQuestionGraphics(int orientation, int widthPixels, int heightPixels) {
		// Uses the shorter side, so orientation makes no difference and the parameter is ignored.
		// For example, 720x1280 gives 720, which is at least 600, so the tablet factor is used;
		// 480x800 gives 480, so the phone factor is used.
		return Math.min(widthPixels, heightPixels) >= 600 ? Constants.IMAGE_ZOOM_FACTOR_TABLET
				: Constants.IMAGE_ZOOM_FACTOR_PHONE;
	}

	@Override
	public float getZoomFactorOfAnswerGraphics(int orientation, int widthPixels, int heightPixels) {
		// Same test as the question zoom, so question and answer images scale alike on any screen.
		return Math.min(widthPixels, heightPixels) >= 600 ? Constants.IMAGE_ZOOM_FACTOR_TABLET
				: Constants.IMAGE_ZOOM_FACTOR_PHONE;
	}

	@Override
	public boolean shouldUseIPadImage(int orientation, int widthPixels, int heightPixels) {
		// Ignores all three arguments.
		return false;
	}

	@Override
	public int getQuestionFontSizeInSP(boolean isBigLayout) {
		// 20 sp on big layouts, 18 sp otherwise.
		return isBigLayout ? 20 : 18;
	}

	@Override
	public int getAnswerMinimumCellHeightInDP(boolean isBigLayout) {
		// Answer rows are at least 60 dp high on big layouts and 50 dp otherwise. Question rows
		// are larger: 100 dp or 80 dp.
		return isBigLayout ? 60 : 50;
	}

	@Override
	public int getQuestionMinimumCellHeightInDP(boolean isBigLayout) {
		return isBigLayout ? 100 : 80;
	}

	@Override
	public boolean appSupportsExplanationPopUp() {
		return true;
	}

	@Override
	public boolean appSupportsExpansionFiles() {
		// With false, the && in UIUtils.chooseTargetActivityBasedOnApplicationType stops before
		// the OBB path, which uses the version code below, is ever built.
		return false;
	}

	@Override
	public int getExpansionFilesVersionCode() {
		return 0;
	}

	@Override
	public long getExpansionFileSize() {
		return 0;
	}

	@Override
	public String getNotesTextColor() {
		// A #RRGGBB string, unlike the int text colours above.
		return "#222222";
	}

	@Override
	public String getNotesPListFilePath() {
		// A relative path. When expansion files are off, Utils.getFile opens it from the assets.
		return "Notes.plist";
	}

	@Override
	public int getObbFileCount() {
		return 0;
	}

	@Override
	public boolean appendMainTopicForProgress() {
		return true;
	}

	@Override
	public boolean hideMainTitle() {
		return false;
	}
}
