/*
 * Drives the begin-test screen through the real topic list. openTopic saves one finished Heart
 * test, opens the Circulatory System list and clicks a row, and each test then taps pie slices,
 * moves the seek bar and presses start, reading counts from the start button's text. Expected
 * counts depend on how the saved correct and incorrect ids split the topic's questions into
 * slices.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeginTestActivityTest {

	/** Saves a finished Heart test, then opens the Heart row of the topic list as a user does. */
	private static BeginTestActivity openTopic(int row, List<String> correct, List<String> incorrect) throws Exception {
		Topic heart = DataHandler.getTopic("Circulatory System", "Heart", RuntimeEnvironment.getApplication());
		heart.setCorrectQuestionIds(new ArrayList<String>(correct));
		heart.setIncorrectQuestionIds(new ArrayList<String>(incorrect));
		DataHandler.addTestStats(RuntimeEnvironment.getApplication(), heart, 0);
		BaseBundle bundle = new BaseBundle();
		bundle.setTopic(new Topic("Circulatory System", null));
		TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class,
				QuizActivityTest.intent(TopicListActivity.class, bundle)).setup().get();
		// Runs pending main-looper work before the rows are read, so getChildAt(row) has a row
		// view to click.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = list.getListView();
		rows.performItemClick(rows.getChildAt(row), row, 0);
		// Built from the intent the row click started, so the screen receives the bundle the list
		// itself put together.
		BeginTestActivity activity = Robolectric.buildActivity(BeginTestActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static View chart(BeginTestActivity activity) {
		return ((LinearLayout) activity.findViewById(R.id.pie_chart_layout)).getChildAt(0);
	}

	/** A tap on the chart at the given angle (degrees clockwise from three o'clock) and radius share. */
	private static void tap(View chart, double angle, double share) {
		// The chart's drawing area is taken as inset 10 pixels on each side, with a radius of half
		// its shorter inner side. On a 500 by 300 chart that gives centre (250, 150) and radius
		// 140, so tap(chart, 135, 0.5) lands near (200.5, 199.5): down and left, because screen y
		// grows downward.
		float cx = 10 + (chart.getWidth() - 20) / 2f, cy = 10 + (chart.getHeight() - 20) / 2f;
		float r = Math.min(chart.getWidth() - 20, chart.getHeight() - 20) / 2f;
		float x = (float) (cx + share * r * Math.cos(Math.toRadians(angle)));
		float y = (float) (cy + share * r * Math.sin(Math.toRadians(angle)));
		long t = SystemClock.uptimeMillis();
		// Down and up share one point and timestamp, so the chart sees one tap with no movement.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String buttonText(BeginTestActivity activity) {
		return ((Button) activity.findViewById(R.id.topic_detail_startButton)).getText().toString();
	}

	@Test
	public void pieSliceSeekBarAndStartOpenTheQuiz() throws Exception {
		// Heart: q001 right, q002 wrong, q003 and q004 not tried. From 315 degrees the pie has
		// correct on the right, unattempted at the bottom left, incorrect at the top.
		BeginTestActivity activity = openTopic(0, Arrays.asList("q001"), Arrays.asList("q002"));
		assertEquals("Heart", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNotes).getVisibility());
		// Four questions in all (one right, one wrong, two untried), so before a slice is chosen
		// the button offers 4 of 4.
		assertEquals("Begin the Test 4/4", buttonText(activity));

		// At 135 degrees, half way out, the tap falls in the unattempted slice holding q003 and
		// q004.
		tap(chart(activity), 135, 0.5);
		assertEquals("Begin the Test 2/2", buttonText(activity));
		SeekBar seek = (SeekBar) activity.findViewById(R.id.seek);
		// Progress 0 still leaves one question, so the seek bar's lowest setting asks 1 of the
		// slice's 2.
		seek.setProgress(0);
		assertEquals("Begin the Test 1/2", buttonText(activity));

		activity.findViewById(R.id.topic_detail_startButton).performClick();
		Intent quiz = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		List<String> ids = ((BaseBundle) quiz.getSerializableExtra("BUNDLE_KEY")).getQuestionIdsForTest();
		assertEquals(1, ids.size());
		assertTrue(Arrays.asList("q003", "q004").contains(ids.get(0)));
		assertTrue(activity.isFinishing());

		activity.findViewById(R.id.btnNotes).performClick();
		assertEquals(MergedNotesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Bloodstream has no lessons: no Notes button.
		assertEquals(View.GONE, openTopic(1, Arrays.asList("q001"), Arrays.asList("q002")).findViewById(R.id.btnNotes).getVisibility());
	}

	@Test
	public void eachSliceChoosesItsQuestionSetAndADoubleTapOffThePieGoesBackToAll() throws Exception {
		BeginTestActivity activity = openTopic(0, Arrays.asList("q001", "q003"), Arrays.asList("q002"));
		View chart = chart(activity);
		// Here q001 and q003 are right, q002 wrong and q004 untried. On the first test's layout,
		// correct spans 315 to 135 degrees clockwise, unattempted 135 to 225 and incorrect 225 to
		// 315. So 260 picks q002, 150 picks q004 and 340 picks the two correct ids.
		tap(chart, 260, 0.5);
		assertEquals("Begin the Test 1/1", buttonText(activity));
		tap(chart, 150, 0.5);
		assertEquals("Begin the Test 1/1", buttonText(activity));
		tap(chart, 340, 0.5);
		assertEquals("Begin the Test 2/2", buttonText(activity));
		// A share of 1.3 lands outside the pie's radius, and the counts return to the whole topic.
		tap(chart, 0, 1.3);
		assertEquals("Begin the Test 4/4", buttonText(activity));
		// Choosing the incorrect slice again before start shows the quiz intent carries only that
		// slice's id.
		tap(chart, 260, 0.5);
		activity.findViewById(R.id.topic_detail_startButton).performClick();
		assertEquals(Arrays.asList("q002"), ((BaseBundle) shadowOf(activity).getNextStartedActivity()
				.getSerializableExtra("BUNDLE_KEY")).getQuestionIdsForTest());
	}
}
