/*
 * Opens SettingsActivity through MainActivity's options menu and checks the timer seek bar: the
 * shown text, the "TIMER" preference it stores, and that a quiz started afterwards counts down
 * from it. It also checks that resetting progress clears a topic's percentage in the topic list,
 * and the mail intent the bug report sends. Activities are started with NotesActivityTest's
 * helpers.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private static SettingsActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A menu item with the settings id stands for the user choosing Settings; the intent it
		// starts opens the screen.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
		return NotesActivityTest.start(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private static int saved(Context context) {
		// -1 means no timer value has been stored yet.
		return context.getSharedPreferences("TIMER", Context.MODE_PRIVATE).getInt("TIMER", -1);
	}

	/** The percentage the topic list shows for Heart. */
	private static String heartProgress() {
		android.os.Bundle extras = new android.os.Bundle();
		com.valvara.base.vo.BaseBundle bundle = new com.valvara.base.vo.BaseBundle();
		// A topic with only a category and a null name makes the topic list show that category's
		// topics.
		bundle.setTopic(new Topic("Circulatory System", null));
		extras.putSerializable("BUNDLE_KEY", bundle);
		TopicListActivity list = NotesActivityTest.start(TopicListActivity.class, new Intent().putExtras(extras));
		ListView view = list.getListView();
		android.view.ViewGroup meter = (android.view.ViewGroup) view.getAdapter().getView(0, null, view)
				.findViewById(R.id.progress_meter);
		// The last child of the progress meter holds the percentage text.
		return ((TextView) meter.getChildAt(meter.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void timerResetAndBugReport() throws Exception {
		SettingsActivity settings = openSettings();
		// Stored seconds are progress plus 10, so progress 20 gives 30 s.
		settings.timerSeekBar.setProgress(20);
		assertEquals("Time Per Question : 30 sec", settings.timerTextTitle.getText().toString());
		assertEquals(30, saved(settings));
		BeginTestActivity begin = NotesActivityTest.start(BeginTestActivity.class, NotesActivityTest.beginTestIntent("Circulatory System", 0));
		begin.findViewById(R.id.topic_detail_startButton).performClick();
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, shadowOf(begin).getNextStartedActivity()).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int secondsLeft = Integer.parseInt(((TextView) quiz.findViewById(R.id.timer)).getText().toString());
		// The quiz shows between 25 and 30 seconds, so it uses the 30 s stored above.
		assertTrue(secondsLeft + " s left", secondsLeft > 25 && secondsLeft <= 30);

		Topic heart = DataHandler.getTopic("Circulatory System", "Heart", settings);
		heart.setCorrectQuestionIds(new ArrayList<String>(Arrays.asList("q001", "q002")));
		// Two correct Heart ids are saved, which the topic list shows as 50%.
		DataHandler.addTestStats(settings, heart, 0);
		assertEquals("50%", heartProgress());
		// The reset button carries view id 1 and the bug report button id 2.
		settings.findViewById(1).performClick(); // Reset Progress
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure? This will delete all your scores.", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NotesActivityTest.idle();
		assertEquals("Progress Reset Successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the reset is confirmed, Heart shows 0% again.
		assertEquals("0%", heartProgress());

		settings.findViewById(2).performClick(); // Report A Bug
		// The started intent wraps the mail in EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Body Systems Quiz Lite Feedback/Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void timerValueShownAndStored() {
		SettingsActivity settings = openSettings();
		// With nothing stored the bar starts at 50, shown as 60 s.
		assertEquals("Time Per Question : 1 min 0 sec", settings.timerTextTitle.getText().toString());
		assertEquals(50, settings.timerSeekBar.getProgress());
		assertEquals(-1, saved(settings));
		settings.timerSeekBar.setProgress(65); // 75 s: shown on a two-second step, stored as it is
		assertEquals("Time Per Question : 1 min 14 sec", settings.timerTextTitle.getText().toString());
		assertEquals(75, saved(settings));
		settings.timerSeekBar.setProgress(0);
		assertEquals("Time Per Question : 10 sec", settings.timerTextTitle.getText().toString());
		// The range runs from progress 0, shown as 10 s, to progress 290, shown as 5 min.
		settings.timerSeekBar.setProgress(290);
		assertEquals("Time Per Question : 5 min 0 sec", settings.timerTextTitle.getText().toString());
		settings.timerSeekBar.setProgress(39);
		// Progress 39 stores 49 s; reopened settings show it on the two-second step as 48 s and
		// set the bar back to 39.
		SettingsActivity again = openSettings();
		assertEquals("Time Per Question : 48 sec", again.timerTextTitle.getText().toString());
		assertEquals(39, again.timerSeekBar.getProgress());
	}
}
