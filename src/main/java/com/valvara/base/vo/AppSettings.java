/*
 * Per-edition configuration for the app: the market, licence keys, feature switches, mock test
 * limits, screen texts, colours, grid counts, text and cell sizes, and expansion file details.
 * Most members take no arguments. The graphics methods take orientation and screen pixels, and the
 * size methods take a big-layout flag, so an implementation can answer per device.
 */
package com.valvara.base.vo;

import com.valvara.base.util.Constants;

import java.util.ArrayList;

/**
 * App-specific settings, read through ApplicationDetails. The implementation is
 * com.valvara.app.vo.AppSettingsImpl with a public no-argument constructor.
 */
public interface AppSettings {

	/**
	 * TestSettings.override swaps answers by matching the method name as a string. Renaming any
	 * method here makes such an override stop applying, with no error, and the edition's own value
	 * is used instead.
	 */
	Constants.TypeOfMarket getMarketName();

	String getAmazonStoreFullVersionLink();

	String getGooglePlayFullVersionLink();

	String getAppLicenseKeyLiteVersion();

	String getAppLicenseKeyFullVersion();

	boolean isTestingPhaseActive();

	boolean isLoggingEnabled();

	boolean shouldShowAnswerDuringTest();

	String getMockTestTopicName();

	int getMockTestMinQuestions();

	int getMockTestMaxQuestions();

	String getMainScreenHeaderText();

	String getLiteVersionDetails();

	String getCopyRightText();

	String getCompanyURL();

	String getSupportURL();

	String getAppVersion();

	String getAppFullName();

	String getInAppPurchaseProductID();

	String getAdMobProductID();

	String getFacebookProductID();

	boolean isInAppPurchaseSupported();

	boolean isInAppAdsSupported();

	Constants.TypeOfApp getApplicationType();

	boolean shouldGetMainTopicsFromPList();

	boolean isStatusbarVisible();

	int getLandscapeColumnCountPortraitRowCount();

	int getLandscapeRowCountPortraitColumnCount();

	String getMoreAppsLabel();

	ArrayList<Constants.NonPlistTopicNames> getNonPlistTopicNames();

	int getProgressTextColor();

	boolean hasTopicScreenWithTopicIcons();

	boolean hasTopicScreenWithDescription();

	String getQuestionXMLsPath();

	ArrayList<String> getImageFolderNames();

	boolean notesExampleSupportsBullets();

	int getMainScreenTopicTitleColor();

	/**
	 * Unlike the int colour getters, the gradient ends and the notes text colour are answered as
	 * Strings.
	 */
	String getUnAttemptedStartGradientColor();

	String getUnAttemptedEndGradientColor();

	ArrayList<String> getOtherAppNames();

	int getExplanationTextAlignment();

	int getSubTopicsListHeight(boolean isBigLayout);

	int getNotesBackground();

	int getMainScreenDividerColor();

	boolean hasCustomQuestionScreen();

	int getBeginTestButtonTextColor();

	int getBeginTestButtonTextShadowColor();

	int getNavigationBarTitleTextColor();

	int getNavigationBarTitleTextShadowColor();

	int getQuestionTextColor();

	int getQuestionTextShadowColor();

	int getAnswerCellTextColor();

	int getAnswerCellTextShadowColor();

	int getAnswerCellHighlightTextColor();

	int getTopicCellTextColor();

	int getTopicCellHighlightTextColor();

	int getTopicCellTextShadowColor();

	int getAboutViewTextColor();

	int getAboutViewTextShadowColor();

	int getResultSegmentTextColor();

	int getResultSegmentSelectedTextColor();

	/**
	 * These three take the current orientation and the screen size in pixels, so one
	 * implementation can answer differently per device and per rotation.
	 */
	float getZoomFactorOfQuestionGraphics(int orientation, int widthPixels, int heightPixels);

	float getZoomFactorOfAnswerGraphics(int orientation, int widthPixels, int heightPixels);

	boolean shouldUseIPadImage(int orientation, int widthPixels, int heightPixels);

	int getQuestionFontSizeInSP(boolean isBigLayout);

	int getAnswerMinimumCellHeightInDP(boolean isBigLayout);

	int getQuestionMinimumCellHeightInDP(boolean isBigLayout);

	boolean appSupportsExplanationPopUp();

	boolean appSupportsExpansionFiles();

	int getExpansionFilesVersionCode();

	long getExpansionFileSize();

	String getNotesTextColor();

	String getNotesPListFilePath();

	int getObbFileCount();

	boolean appendMainTopicForProgress();

	boolean hideMainTitle();
}
