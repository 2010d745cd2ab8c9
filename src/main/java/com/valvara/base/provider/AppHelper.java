package com.valvara.base.provider;

/**
 * App-specific hooks into the shared screens.
 */
public class AppHelper {

	/**
	 * Returns the score line shown on the results screen. This app adds nothing to the line built
	 * by the results screen, so it is returned as given.
	 */
	public static String getScore(String scoreString, int totalQuestions, int score, String topicTitle) {
		return scoreString;
	}
}
