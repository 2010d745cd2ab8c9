/*
 * A static facade for app-wide settings and screen-dependent sizes. When the class loads, it
 * creates a single AppSettings implementation by reflection. Most methods simply forward to that
 * shared instance. Size-related methods first ask UIUtils.isScreenLayoutSizeBig for the current
 * context, then either pass that flag to the settings or pick a hard-coded value. Pixel results
 * are converted from dp with the context's display metrics.
 */
package com.valvara.base.vo;

import android.content.Context;
import android.util.DisplayMetrics;

import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;

import java.util.ArrayList;

/**
 * Holds no per-instance state; every value is reached through static methods backed by the one
 * AppSettings instance below.
 */
public final class ApplicationDetails extends BaseVO {

	private static final long serialVersionUID = -7439335595842620585L;
	
	/**
	 * Shared by every method in the class and set at most once, in the static initializer; it
	 * remains null if that initializer fails.
	 */
	private static AppSettings appSettings = null;
		
	//The app-specific settings are looked up by reflection
	static {
		if (appSettings == null) {
			try {
				// The named class must be on the classpath, implement AppSettings and have an
				// accessible no-argument constructor. A lookup, construction or cast failure is
				// caught as Exception and swallowed, leaving appSettings null.
				Class<?> c = Class.forName("com.valvara.app.vo.AppSettingsImpl");
            	appSettings = (AppSettings)c.newInstance();
			} catch (Exception e) {
				//Do Nothing for now
			}
		}		
	}
	
	
	/**
	 * This and every other forwarding method dereference appSettings without a null check, so each
	 * one throws NullPointerException if the reflective load above failed.
	 */
	public static Constants.TypeOfMarket getMarketName() {
		return appSettings.getMarketName();
	}
	
	public static String getAmazonStoreFullVersionLink() {
		return appSettings.getAmazonStoreFullVersionLink();
	}
	
	public static String getGooglePlayFullVersionLink() {
		return appSettings.getGooglePlayFullVersionLink();
	}
	
	public static String getAppLicenseKeyLiteVersion() {
		return appSettings.getAppLicenseKeyLiteVersion();
	}
	
	public static String getAppLicenseKeyFullVersion() {
		return appSettings.getAppLicenseKeyFullVersion();
	}
	
	public static boolean isTestingPhaseActive() {
		return appSettings.isTestingPhaseActive();
	}
	
	public static boolean isLoggingEnabled() {
		return appSettings.isLoggingEnabled();
	}
	
	public static boolean shouldShowAnswerDuringTest() {
		return appSettings.shouldShowAnswerDuringTest();
	}

	public static String getMockTestTopicName() {
		return appSettings.getMockTestTopicName();
	}
	
	public static int getMockTestMinQuestions() {
		return appSettings.getMockTestMinQuestions();
	}
	
	public static int getMockTestMaxQuestions() {
		return appSettings.getMockTestMaxQuestions();
	}

	public static String getMainScreenHeaderText() {
		return appSettings.getMainScreenHeaderText();
	}

	public static String getLiteVersionDetails() {
		return appSettings.getLiteVersionDetails();
	}

	public static String getCopyRightText() {
		return appSettings.getCopyRightText();
	}

	public static String getCompanyURL() {
		return appSettings.getCompanyURL();
	}

	public static String getSupportURL() {
		return appSettings.getSupportURL();
	}

	public static String getAppVersion() {
		return appSettings.getAppVersion();
	}

	public static String getAppFullName() {
		return appSettings.getAppFullName();
	}
	
	public static String getInAppPurchaseProductID() {
		return appSettings.getInAppPurchaseProductID();
	}
	
	public static String getAdMobProductID() {
		return appSettings.getAdMobProductID();
	}	

	public static String getFacebookProductID() {
		return appSettings.getFacebookProductID();
	}
	
	public static boolean isInAppPurchaseSupported() {
		return appSettings.isInAppPurchaseSupported();
	}
	
	public static boolean isInAppAdsSupported() {
		return appSettings.isInAppAdsSupported();
	}
	
	public static Constants.TypeOfApp getApplicationType() {
		return appSettings.getApplicationType();
	}
	
	public static boolean shouldGetMainTopicsFromPList() {
		return appSettings.shouldGetMainTopicsFromPList();
	}
	
	public static boolean isStatusBarVisible() {
		return appSettings.isStatusbarVisible();
	}
	
	public static int getLandscapeColumnCountPortraitRowCount() {
		return appSettings.getLandscapeColumnCountPortraitRowCount();
	}
	
	public static int getLandscapeRowCountPortraitColumnCount() {
		return appSettings.getLandscapeRowCountPortraitColumnCount();
	}
		
	public static String getMoreAppsLabel() {
		return appSettings.getMoreAppsLabel();
	}
	
	public static ArrayList<Constants.NonPlistTopicNames> getNonPlistTopicNames() {
		return appSettings.getNonPlistTopicNames();
	}
	
	public static int getProgressTextColor() {
		return appSettings.getProgressTextColor();
	}
	
	public static boolean hasTopicScreenWithTopicIcons() {
		return appSettings.hasTopicScreenWithTopicIcons();
	}
	
	public static boolean hasTopicScreenWithDescription() {
		return appSettings.hasTopicScreenWithDescription();
	}
	
	public static String getQuestionXMLsPath(Context context) {
		return appSettings.getQuestionXMLsPath();
	}
	
	public static ArrayList<String> getImageFolderNames(Context context) {
		return appSettings.getImageFolderNames();
	}	
	
	public static boolean notesExampleSupportsBullets() {
		return appSettings.notesExampleSupportsBullets();
	}
	
	public static int getMainScreenTopicTitleColor() {
		return appSettings.getMainScreenTopicTitleColor();
	}
	
	public static String getUnAttemptedStartGradientColor() {
		return appSettings.getUnAttemptedStartGradientColor();
	}
	
	public static String getUnAttemptedEndGradientColor() {
		return appSettings.getUnAttemptedEndGradientColor();
	}
	
	public static ArrayList<String> getOtherAppNames() {
		return appSettings.getOtherAppNames();
	}
	
	public static int getExplanationTextAlignment() {
		return appSettings.getExplanationTextAlignment();
	}
	
	/**
	 * The screen-size flag lets the settings implementation return a different list height for big
	 * and for other screens.
	 */
	public static int getSubTopicsListHeight(Context context) {
		return appSettings.getSubTopicsListHeight(UIUtils.isScreenLayoutSizeBig(context));
	}
	
	public static int getNotesBackground() {
		return appSettings.getNotesBackground();
	}
	
	public static int getMainScreenDividerColor() {
		return appSettings.getMainScreenDividerColor();
	}
	
	public static boolean hasCustomQuestionScreen() {
		return appSettings.hasCustomQuestionScreen();
	}
		
	public static int getBeginTestButtonTextColor() {
		return appSettings.getBeginTestButtonTextColor();
	}
	
	public static int getBeginTestButtonTextShadowColor() {
		return appSettings.getBeginTestButtonTextShadowColor();
	}
	
	public static int getNavigationBarTitleTextColor() {
		return appSettings.getNavigationBarTitleTextColor();
	}
	
	public static int getNavigationBarTitleTextShadowColor() {
		return appSettings.getNavigationBarTitleTextShadowColor();
	}
	
	public static int getQuestionTextColor() {
		return appSettings.getQuestionTextColor();
	}
	
	public static int getQuestionTextShadowColor() {
		return appSettings.getQuestionTextShadowColor();
	}
	
	public static int getAnswerCellTextColor() {
		return appSettings.getAnswerCellTextColor();
	}
	
	public static int getAnswerCellTextShadowColor() {
		return appSettings.getAnswerCellTextShadowColor();
	}
	
	public static int getAnswerCellHighlightTextColor() {
		return appSettings.getAnswerCellHighlightTextColor();
	}
	
	public static int getTopicCellTextColor() {
		return appSettings.getTopicCellTextColor();
	}
	
	public static int getTopicCellHighlightTextColor() {
		return appSettings.getTopicCellHighlightTextColor();
	}
	
	public static int getTopicCellTextShadowColor() {
		return appSettings.getTopicCellTextShadowColor();
	}
	
	public static int getAboutViewTextColor() {
		return appSettings.getAboutViewTextColor();
	}
	
	public static int getAboutViewTextShadowColor() {
		return appSettings.getAboutViewTextShadowColor();
	}
	
	public static int getResultSegmentTextColor() {
		return appSettings.getResultSegmentTextColor();
	}
	
	public static int getResultSegmentSelectedTextColor() {
		return appSettings.getResultSegmentSelectedTextColor();
	}
	
	/**
	 * Orientation and raw pixel dimensions are passed through unchanged; the zoom factor itself is
	 * computed by the settings implementation.
	 */
	public static float getZoomFactorOfQuestionGraphics(int orientation,
			int widthPixels, int heightPixels) {
		return appSettings.getZoomFactorOfQuestionGraphics(orientation, widthPixels, heightPixels);
	}
	
	public static float getZoomFactorOfAnswerGraphics(int orientation,
			int widthPixels, int heightPixels) {
		return appSettings.getZoomFactorOfAnswerGraphics(orientation, widthPixels, heightPixels);
	}
	
	public static boolean shouldUseIPadImage(int orientation, int widthPixels,
			int heightPixels) {
		return appSettings.shouldUseIPadImage(orientation, widthPixels, heightPixels);
	}
	
	/**
	 * Hard-coded rather than read from settings, so it is the same for every app: 22 sp on big
	 * screens and 19 sp otherwise.
	 */
	public static int getAnswerFontSizeInSP(final Context context) {
		if ( UIUtils.isScreenLayoutSizeBig(context) ) {
			return 22;
		}
		return 19;
	}
	
	/**
	 * Unlike the answer size, the question size comes from the settings, which receive the
	 * screen-size flag to pick between their two values.
	 */
	public static int getQuestionFontSizeInSP(final Context context) {
		return appSettings.getQuestionFontSizeInSP( UIUtils.isScreenLayoutSizeBig(context) );
	}
	
	/**
	 * Hard-coded: 14 sp on big screens and 10 sp otherwise.
	 */
	public static int getPercentageTextFontSizeInSP(final Context context) {
		if ( UIUtils.isScreenLayoutSizeBig(context) ) {
			return 14;
		}
		return 10;
	}
	
	/**
	 * Both branches return 20 sp, so the result does not depend on screen size.
	 */
	public static int getWebViewFontSizeInSP(final Context context) {
		if ( UIUtils.isScreenLayoutSizeBig(context) ) {
			return 20;
		}
		return 20;
	}
	
	//Minimum cell height for web views, chosen by screen density and size
	public static int getWebViewMinimumCellHeightInPixels(final Context context) {
		// Kept as the fallback for any density the switch does not list (anything other than high
		// and extra-high).
		int dp = 80;
		
		// The branch is chosen by the exact density bucket, and only inside a branch does screen
		// size matter.
		switch(context.getResources().getDisplayMetrics().densityDpi) {
		
		// High density: 38 dp on big screens and 43 dp otherwise. For example, a big high-density
		// tablet gets 38 dp before conversion.
		case DisplayMetrics.DENSITY_HIGH:
			if ( UIUtils.isScreenLayoutSizeBig(context) ) {
				dp = 38;
			} else {
				dp = 43;
			}
			
			break;
		
		// Extra-high density: big screens keep 80 dp, the same as the fallback, while other
		// screens drop to 30 dp.
		case DisplayMetrics.DENSITY_XHIGH:
			if ( UIUtils.isScreenLayoutSizeBig(context) ) {
				dp = 80;
			} else {
				dp = 30;
			}
			break;
		}
		
		// The chosen dp value is turned into pixels using the same display metrics whose density
		// selected the branch.
		return UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), dp);
	}
	
	/**
	 * The settings supply a dp height for big or other screens, and this method converts it to
	 * pixels for the current display.
	 */
	public static int getAnswerMinimumCellHeightInPixels(final Context context) {
		return UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), appSettings.getAnswerMinimumCellHeightInDP( UIUtils.isScreenLayoutSizeBig(context) ) );
	}
	
	/**
	 * This works the same way as the answer cell height, but uses the question's dp value from the
	 * settings.
	 */
	public static int getQuestionMinimumCellHeightInPixels(final Context context) {
		return UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), appSettings.getQuestionMinimumCellHeightInDP( UIUtils.isScreenLayoutSizeBig(context) ) );
	}
	
	public static boolean appSupportsExplanationPopUp() {
		return appSettings.appSupportsExplanationPopUp();
	}
	
	public static boolean appSupportsExpansionFiles() {
		return appSettings.appSupportsExpansionFiles();
	}
	
	public static int getExpansionFilesVersionCode() {
		return appSettings.getExpansionFilesVersionCode();
	}
	
	public static long getExpansionFileSize() {
		return appSettings.getExpansionFileSize();
	}
	
	public static String getNotesTextColor() {
		return appSettings.getNotesTextColor();
	}
	
	public static String getNotesPListFilePath() {
		return appSettings.getNotesPListFilePath();
	}
	
	public static int getObbFileCount() {
		return appSettings.getObbFileCount();
	}
	
	public static boolean appendMainTopicForProgress() {
		return appSettings.appendMainTopicForProgress();
	}
	
	public static boolean hideMainTitle() {
		return appSettings.hideMainTitle();
	}
}
