/*
 * Drives TopicListActivity as if it were opened from a main-topic tile. It checks the title and
 * each sub-topic row (label, description, icon and progress percent). It checks that a test result
 * saved through DataHandler changes the percent after pause and resume. It checks which screen
 * starts from a row click, the home button, a locked row and the back key. The helper open builds
 * the intent with QuizActivityTest.intent and idles the main looper so the rows exist before they
 * are read, and percentOf reads a row's percent label.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

	/** The intent MainActivity builds for a main-topic tile. */
	private static ActivityController<TopicListActivity> open(String mainTitle) {
		// The topic carries only the main title; its sub-topic title is null.
		BaseBundle bundle = new BaseBundle();
		bundle.setTopic(new Topic(mainTitle, null));
		ActivityController<TopicListActivity> c = Robolectric.buildActivity(TopicListActivity.class,
				QuizActivityTest.intent(TopicListActivity.class, bundle)).setup();
		// Runs posted work so the ListView has laid out its rows before the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static String percentOf(View row) {
		// The percent text is taken from the meter's last child, so adding a view after it would
		// change what this returns.
		ViewGroup meter = (ViewGroup) row.findViewById(R.id.progress_meter);
		return ((TextView) meter.getChildAt(meter.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void listsSubTopicsWithProgressAndOpensTestLockedAndHome() throws Exception {
		ActivityController<TopicListActivity> c = open("Circulatory System");
		TopicListActivity activity = c.get();
		assertEquals("Circulatory System", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
		ListView list = activity.getListView();
		assertEquals(3, list.getChildCount());
		View heart = list.getChildAt(0);
		assertEquals("Heart", ((TextView) heart.findViewById(R.id.label)).getText().toString());
		assertEquals("The muscle that pumps blood", ((TextView) heart.findViewById(R.id.description)).getText().toString());
		assertEquals(com.valvara.knowyourbodylite.R.drawable.heart, shadowOf(((android.widget.ImageView) heart.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals("0%", percentOf(heart));

		// A finished test on Heart (2 of 4 right) shows as 50% once the list is back on screen.
		Topic done = DataHandler.getTopic("Circulatory System", "Heart", activity);
		// Two correct ids out of Heart's four questions give 2 / 4 = 50%.
		done.setCorrectQuestionIds(new ArrayList<String>(Arrays.asList("q001", "q002")));
		// Saves the result under the Circulatory System / Heart key that the list reads its
		// progress from.
		DataHandler.addTestStats(activity, done, 0);
		// Pausing and resuming makes the activity read progress again; without it the row would
		// still show 0%.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50%", percentOf(list.getChildAt(0)));
		assertEquals("0%", percentOf(list.getChildAt(1)));

		// Clicking Heart passes the topic to BeginTestActivity with its stored correct ids, as the
		// next assertions check.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BeginTestActivity.class.getName(), next.getComponent().getClassName());
		Topic passed = ((BaseBundle) next.getSerializableExtra("BUNDLE_KEY")).getTopic();
		assertEquals("Heart", passed.getTitle());
		assertEquals(Arrays.asList("q001", "q002"), passed.getCorrectQuestionIds());

		activity.findViewById(R.id.btnHome).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Lung has no questions in the lite plist: the purchase screen opens.
		TopicListActivity locked = open("Circulatory System").get();
		ListView rows = locked.getListView();
		assertEquals("Lung", ((TextView) rows.getChildAt(2).findViewById(R.id.label)).getText().toString());
		// Row 2 is checked to be Lung before the click, so a change in row order fails here
		// instead of testing the wrong topic.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		assertEquals(GoogleInAppPurchaseActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());

		TopicListActivity again = open("Circulatory System").get();
		// The back key goes through onKeyDown and starts MainActivity instead of only finishing.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
