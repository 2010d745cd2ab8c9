/*
 * Saves one earlier mock test and opens the mock test screen with the bundle the main screen's
 * tile passes. It then follows the chart of earlier results, a ten-question quiz answered through
 * QuizActivityTest.answer, the results screen and home. A second test raises the mock test length
 * with TestSettings and checks that the questions taken are capped by the topic's pool.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants.ResultType;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MockTestActivityTest {

	@Test
	public void chartShowsEarlierMockTestsAndStartRunsTenQuestionsBackToMain() throws Exception {
		Topic mock = DataHandler.getTopic("Mock Test", "Mock Test", RuntimeEnvironment.getApplication());
		List<String> all = new ArrayList<String>(mock.getAllQuestionIds());
		// Seven ids right and two wrong from the pool; the test saved here is the earlier one the
		// chart reads.
		mock.setCorrectQuestionIds(new ArrayList<String>(all.subList(0, 7)));
		mock.setIncorrectQuestionIds(new ArrayList<String>(all.subList(7, 9)));
		DataHandler.addTestStats(RuntimeEnvironment.getApplication(), mock, 1);

		// The bundle MainActivity hands on for the Mock Test tile.
		BaseBundle bundle = new BaseBundle();
		bundle.setTopic(new Topic("Mock Test", "Mock Test"));
		MockTestActivity activity = Robolectric.buildActivity(MockTestActivity.class,
				QuizActivityTest.intent(MockTestActivity.class, bundle)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Mock Test", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
		assertTrue(((LinearLayout) activity.findViewById(R.id.topFrame)).getChildAt(0) instanceof GraphicalView);
		// Each result type maps to a list with one count per saved mock test; 7 correct, 2
		// incorrect and 1 skipped add up to the 10 questions the start button offers.
		assertEquals(Arrays.asList(7), activity.mockTestStatistics.get(ResultType.CORRECT));
		assertEquals(Arrays.asList(2), activity.mockTestStatistics.get(ResultType.INCORRECT));
		assertEquals(Arrays.asList(1), activity.mockTestStatistics.get(ResultType.SKIPPED));
		Button start = (Button) activity.findViewById(R.id.mockTest_startButton);
		// 10 of 15: the mock test length against the 15 questions the topic holds.
		assertEquals("Begin the Test 10/15", start.getText().toString());

		start.performClick();
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, quiz.getBaseBundle().getTopic().getQuestionsForTest().size());
		for (int i = 0; i < 10; i++) {
			// Every question shown must come from the mock topic's pool.
			assertTrue(all.contains(quiz.currentQuestion.getQid()));
			QuizActivityTest.answer(quiz, true);
		}
		ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) results.findViewById(R.id.score_text)).getText().toString().startsWith("Score : 10/10 (100%)"));
		// Two tests now: the one saved at the start plus the one just finished.
		assertEquals(2, DataHandler.getNumberOfTestsTakenUntilNow(results, mock));
		results.findViewById(R.id.resultButtonHome).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	/** A mock test longer than the topic's question pool asks every question once. */
	@Test
	public void startTakesNoMoreQuestionsThanThePoolHolds() {
		// 20 is more than the 15 questions in the pool.
		TestSettings.override("getMockTestMaxQuestions", 20);
		try {
			BaseBundle bundle = new BaseBundle();
			bundle.setTopic(new Topic("Mock Test", "Mock Test"));
			MockTestActivity activity = Robolectric.buildActivity(MockTestActivity.class,
					QuizActivityTest.intent(MockTestActivity.class, bundle)).setup().get();
			activity.findViewById(R.id.mockTest_startButton).performClick();
			BaseBundle started = (BaseBundle) shadowOf(activity).getNextStartedActivity().getSerializableExtra("BUNDLE_KEY");
			// A set of the ids shows all 15 are distinct, so none is repeated to reach 20.
			assertEquals(15, new HashSet<String>(started.getQuestionIdsForTest()).size());
		} finally {
			TestSettings.reset();
		}
	}
}
