package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

	/** The topic list of a main topic as the main screen opens it; a tap on the row gives the intent. */
	public static Intent beginTestIntent(String mainTitle, int row) {
		BaseBundle bundle = new BaseBundle();
		bundle.setTopic(new Topic(mainTitle, null));
		TopicListActivity list = start(TopicListActivity.class, QuizActivityTest.intent(TopicListActivity.class, bundle));
		shadowOf(list.getListView()).performItemClick(row);
		return shadowOf(list).getNextStartedActivity();
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The Notes button of a topic's begin-test screen, and the screen it opens. */
	static Activity openNotes(String mainTitle, int row, Class<? extends Activity> expected) {
		BeginTestActivity begin = start(BeginTestActivity.class, beginTestIntent(mainTitle, row));
		View notesButton = begin.findViewById(R.id.btnNotes);
		assertEquals(View.VISIBLE, notesButton.getVisibility());
		notesButton.performClick();
		Intent next = shadowOf(begin).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	static String html(Activity a, int webViewId) {
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void notesButtonShowsTheTopicNotes() {
		Activity notes = openNotes("Digestive System", 0, NotesActivity.class);
		assertEquals("Stomach", ((TextView) notes.findViewById(R.id.txtTitle)).getText().toString());
		String html = html(notes, R.id.noteView);
		assertTrue(html.contains("color:#222222;"));
		assertTrue(html.contains("<img src=file:///android_res/drawable/definition.png "));
		assertTrue(html.contains("<div align=\"middle\"><img src=\"file:///android_asset/images/stomach_diagram.png\"></div>"));
		assertTrue(html.contains("<li>Its acid also kills many germs that we swallow.</li>"));
		notes.findViewById(R.id.btnHome).performClick();
		assertTrue(notes.isFinishing());
	}

	@Test
	public void mergedNotesListAndPaging() {
		Activity merged = openNotes("Circulatory System", 0, MergedNotesActivity.class);
		ListView list = (ListView) merged.findViewById(R.id.mergedTopicsListView);
		assertEquals(3, list.getCount());
		assertEquals("Bloodstream", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		NotesActivity notes = start(NotesActivity.class, shadowOf(merged).getNextStartedActivity());
		TextView title = (TextView) notes.findViewById(R.id.detail_viewTextTitle);
		TextView position = (TextView) notes.findViewById(R.id.question_no_text_view);
		View left = notes.findViewById(R.id.detail_view_left_button_id);
		View right = notes.findViewById(R.id.detail_view_right_button_id);
		assertEquals("Bloodstream 2 of 3", title.getText() + " " + position.getText());
		assertTrue(html(notes, R.id.noteView_one).contains("red_blood_cell.png"));

		left.performClick();
		idle();
		assertEquals("Heart 1 of 3", title.getText() + " " + position.getText());
		assertTrue(html(notes, R.id.noteView_two).contains("heart_chambers.png"));
		assertFalse(left.isClickable());
		tap(notes.findViewById(R.id.noteView_two), 10); // a tap on the left half, at the first note
		swipe(notes, 300, 20);                            // swipe to the left: the next note
		assertEquals("Bloodstream 2 of 3", title.getText() + " " + position.getText());
		tap(notes.findViewById(R.id.noteView_one), 300);  // a tap on the right half
		assertEquals("Lung 3 of 3", title.getText() + " " + position.getText());
		assertTrue(html(notes, R.id.noteView_two).contains("eq_breaths_minute.png"));
		assertFalse(right.isClickable());
		swipe(notes, 300, 20);
		assertEquals("3 of 3", position.getText().toString());
		swipe(notes, 20, 300);                            // swipe to the right: the previous note
		assertEquals("Bloodstream 2 of 3", title.getText() + " " + position.getText());
		swipe(notes, 20, 300);                            // lifted on the right half, from the middle note
		assertEquals("Heart 1 of 3", title.getText() + " " + position.getText());
		stroke(notes, 300, 400, 300, 100);                // a scroll of the note on the right half
		assertEquals("Heart 1 of 3", title.getText() + " " + position.getText());
		notes.findViewById(R.id.detail_viewButtonHome).performClick();
		assertTrue(notes.isFinishing());
	}

	static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
		idle();
	}

	/**
	 * A swipe as a device delivers it: the shown note's web view takes the whole sequence
	 * (Robolectric's refuses ACTION_DOWN, so it gets each event first), and the screen's
	 * gesture detector sees it too.
	 */
	static void swipe(NotesActivity a, float fromX, float toX) {
		stroke(a, fromX, 200, toX, 200);
	}

	static void stroke(NotesActivity a, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		View note = a.viewFlipper.getCurrentView();
		for (MotionEvent e : new MotionEvent[] { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0),
				MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0),
				MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0) }) {
			note.dispatchTouchEvent(e);
			a.dispatchTouchEvent(e);
		}
		idle();
	}
}
