/*
 * Tests DataHandler's saved test statistics. addTestStats stores each finished test under a key
 * made from the main topic and the sub-topic title. The getters read back per-test count lists for
 * correct, incorrect and skipped answers, the number of tests taken, and question-id lists.
 * Overriding appendMainTopicForProgress to false drops the main title from the key, and reset
 * restores it.
 */
package com.valvara.base.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvara.base.TestSettings;
import com.valvara.base.util.Constants.ResultType;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {

	@After
	public void reset() {
		TestSettings.reset();
	}

	/**
	 * Builds a finished test; the arrays are copied into ArrayLists because the setters take that
	 * type.
	 */
	private static Topic test(String main, String title, String[] correct, String[] incorrect, float time) {
		Topic topic = new Topic(main, title);
		topic.setCorrectQuestionIds(new ArrayList<String>(Arrays.asList(correct)));
		topic.setIncorrectQuestionIds(new ArrayList<String>(Arrays.asList(incorrect)));
		topic.setTimeTaken(time);
		return topic;
	}

	@Test
	public void statisticsAreSavedAndReadBackPerMainAndTopicKey() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Topic heart = new Topic("Circulatory System", "Heart");
		// A topic with no saved tests gives an empty map and zero counts, not null or an error.
		assertTrue(DataHandler.getTestStats(context, heart).isEmpty());
		assertEquals(0, DataHandler.getNumberOfTestsTakenUntilNow(context, heart));
		assertEquals(0, DataHandler.getCorrectQuestionsCountFromTestStatistics(context, heart));

		DataHandler.addTestStats(context, test("Circulatory System", "Heart", new String[] { "q001" }, new String[] { "q002", "q003" }, 42.7f), 1);
		DataHandler.addTestStats(context, test("Circulatory System", "Heart", new String[] { "q001", "q002", "q003" }, new String[0], 10), 0);
		DataHandler.addTestStats(context, test("Circulatory System", "Lung", new String[] { "q008" }, new String[] { "q009" }, 5), 2);

		// Each list holds one entry per saved Heart test, in save order. The first test gives 1
		// correct, 2 incorrect and its last addTestStats argument, 1, as skipped; the second gives
		// 3, 0 and 0. The Lung test does not appear here.
		HashMap<ResultType, ArrayList<Integer>> stats = DataHandler.getTestStats(context, heart);
		assertEquals(Arrays.asList(1, 3), stats.get(ResultType.CORRECT));
		assertEquals(Arrays.asList(2, 0), stats.get(ResultType.INCORRECT));
		assertEquals(Arrays.asList(1, 0), stats.get(ResultType.SKIPPED));
		assertEquals(2, DataHandler.getNumberOfTestsTakenUntilNow(context, heart));
		assertEquals(Arrays.asList("q001", "q002", "q003"), DataHandler.getCorrectQuestionIdsFromTestStatistics(context, heart));
		// Empty although the first test got q002 and q003 wrong: the later test, which got them
		// right, decides.
		assertEquals(new ArrayList<String>(), DataHandler.getIncorrectQuestionIdsFromTestStatistics(context, heart));
		assertEquals(Arrays.asList("q009"), DataHandler.getIncorrectQuestionIdsFromTestStatistics(context, new Topic("Circulatory System", "Lung")));

		// The same title under another main topic is another key, unless the main title is left out.
		Topic otherHeart = new Topic("Digestive System", "Heart");
		// The same title under another main topic is a separate key, so it has no tests.
		assertEquals(0, DataHandler.getNumberOfTestsTakenUntilNow(context, otherHeart));
		TestSettings.override("appendMainTopicForProgress", false);
		// Still zero with the flag off, because the earlier tests were saved under keys that
		// include the main title.
		assertEquals(0, DataHandler.getNumberOfTestsTakenUntilNow(context, otherHeart));
		DataHandler.addTestStats(context, test("Circulatory System", "Heart", new String[] { "q004" }, new String[0], 1), 0);
		// Saved while the flag was off, under the title alone, so Digestive System / Heart reads
		// it and sees only q004.
		assertEquals(Arrays.asList("q004"), DataHandler.getCorrectQuestionIdsFromTestStatistics(context, otherHeart));
		// Resets mid-test to bring back the main-topic keys; Circulatory System / Heart still
		// holds the second test's three correct answers, untouched by the q004 save.
		TestSettings.reset();
		assertEquals(3, DataHandler.getCorrectQuestionsCountFromTestStatistics(context, heart));
	}
}
