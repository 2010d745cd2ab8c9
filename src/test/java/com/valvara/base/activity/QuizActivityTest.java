/*
 * Robolectric tests that drive QuizActivity through its intent, raw touch events and bottom-bar
 * buttons, and check the counter text, how each kind of question is laid out, the per-question
 * timer, the explanation popup and the dialogs. The static helpers are package-visible so the
 * details, results and other tests can run a quiz the same way: intent wraps a BaseBundle under
 * "BUNDLE_KEY", start builds and resumes the quiz, and answer taps cells through touch. Every
 * helper idles the main looper after acting, so posted work has run before assertions read the
 * activity's package-visible fields.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.valvara.base.R;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Question;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

	/** The intent a screen builds for the next one: the bundle under "BUNDLE_KEY". */
	static Intent intent(Class<?> screen, BaseBundle bundle) {
		// The application context is used, so the intent can be built without any running
		// activity.
		Bundle extras = new Bundle();
		extras.putSerializable("BUNDLE_KEY", bundle);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
	}

	/** The quiz as BeginTestActivity starts it for a topic with the chosen question ids. */
	static QuizActivity start(String topic, String... ids) throws Exception {
		BaseBundle bundle = new BaseBundle();
		// The topic comes from the "Circulatory System" category by its name, with whatever stored
		// statistics DataHandler returns for it.
		bundle.setTopic(DataHandler.getTopic("Circulatory System", topic, RuntimeEnvironment.getApplication()));
		// The ids are copied into a mutable ArrayList, which the bundle's setter takes.
		bundle.setQuestionIdsForTest(new ArrayList<String>(Arrays.asList(ids)));
		// setup() runs create, start and resume; the idle that follows lets anything the activity
		// posted during start-up run before the caller looks at it.
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent(QuizActivity.class, bundle)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return quiz;
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, at point (1, 1) with no meta state; the event goes
		// straight to the view, not through the activity.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the answers of the current question that are right (or, with right false, the first wrong one). */
	static void answer(QuizActivity quiz, boolean right) {
		// The question is kept so the loop can tell when the quiz has moved on to another one.
		Question q = quiz.currentQuestion;
		for (int i = 0; i < q.getAnswers().size(); i++) {
			if (q.getAnswers().get(i).isTrueanswer() == right) {
				// Answer cells carry their answer index as view id, so cell i belongs to answer i.
				View cell = quiz.cellLayout.findViewById(i);
				// A press and a release are both sent, so a handler listening on either action
				// sees the tap.
				touch(cell, MotionEvent.ACTION_DOWN);
				touch(cell, MotionEvent.ACTION_UP);
				// With right false only the first wrong cell is tapped; with right true tapping
				// stops once the quiz has changed question, so no mark lands on the next
				// question's cells.
				if (!right || quiz.currentQuestion != q) {
					return;
				}
			}
		}
	}

	private static String number(QuizActivity quiz) {
		return quiz.questionNumberTextView.getText().toString();
	}

	/** The question shows as text, image or HTML page by its kind, with its four answer cells. */
	private static void assertShown(QuizActivity quiz) {
		String qid = quiz.currentQuestion.getQid();
		// q003 is checked as the image question: its picture sits in the cell layout and a click
		// on it opens a dialog.
		if (qid.equals("q003")) {
			assertSame(quiz.cellLayout, quiz.questionImageView.getParent());
			assertNotNull(quiz.questionImageView.getDrawable());
			quiz.questionImageView.performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// The dialog is dismissed so it is not left open over the later steps.
			ShadowDialog.getLatestDialog().dismiss();
		} else if (quiz.currentQuestion.isContainsHTML()) {
			assertSame(quiz.cellLayout, quiz.questionWebView.getParent());
			// q004's page is expected to reference its equation image, any other HTML question to
			// contain the bold "away" markup.
			assertTrue(shadowOf(quiz.questionWebView).getLastLoadDataWithBaseURL().data
					.contains(qid.equals("q004") ? "images/eq_beats_hour.png" : "<b>away</b>"));
		}
		// Every question without HTML, including the image one, also shows its text in the text
		// view.
		if (!quiz.currentQuestion.isContainsHTML()) {
			assertSame(quiz.cellLayout, quiz.questionTextView.getParent());
			assertEquals(quiz.currentQuestion.getText(), quiz.questionTextView.getText().toString());
		}
		// Exactly four answer cells, ids 0 to 3, are expected in the layout.
		for (int i = 0; i < 4; i++) {
			assertSame(quiz.cellLayout, quiz.cellLayout.findViewById(i).getParent());
		}
	}

	@Test
	public void questionsShowAndAnswerBackSkipTimerExplainAndQuitWork() throws Exception {
		// A 20 s timer is stored before start-up; commit() writes it at once, so the quiz reads it
		// when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("TIMER", 0).edit().putInt("TIMER", 20).commit();
		QuizActivity quiz = start("Heart", "q001", "q002", "q003", "q004");
		LinearLayout ad = (LinearLayout) quiz.findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(ad.getChildAt(0) instanceof AdView);
		assertEquals("1 of 4", number(quiz));
		// At least 19 rather than 20, since up to a second may pass during start-up.
		assertTrue(Integer.parseInt(quiz.questionBottomBar.getTimer().getText().toString()) >= 19);
		assertShown(quiz);

		// Back on the first question does not move; it only shows an alert.
		quiz.questionBottomBar.getBackButton().performClick();
		assertEquals("You have reached the first question of the test!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Tapping the question marks the right answer and opens the explanation.
		Question first = quiz.currentQuestion;
		// The touch goes to whichever view shows the question, the web view for HTML questions and
		// the text view otherwise.
		View questionView = first.isContainsHTML() ? quiz.questionWebView : quiz.questionTextView;
		touch(questionView, MotionEvent.ACTION_DOWN);
		for (int i = 0; i < 4; i++) {
			// Right cells get the "CORRECT_ANSWER" tag and all others keep no tag.
			assertEquals(first.getAnswers().get(i).isTrueanswer() ? "CORRECT_ANSWER" : null, quiz.cellLayout.findViewById(i).getTag());
		}
		assertEquals(View.VISIBLE, quiz.explainPopup.getVisibility());
		// endsWith, since the popup text carries more before the explanation itself.
		assertTrue(quiz.explainPopup.explainText.getText().toString().endsWith(first.getExplanation().getText()));

		answer(quiz, true);
		assertEquals("2 of 4", number(quiz));
		assertEquals(View.GONE, quiz.explainPopup.getVisibility());
		assertShown(quiz);
		// Back returns to the very same Question object, not a copy.
		quiz.questionBottomBar.getBackButton().performClick();
		assertEquals("1 of 4", number(quiz));
		assertSame(first, quiz.currentQuestion);
		answer(quiz, true);

		// Running out of the 20 s counts the question as skipped and moves on.
		Question second = quiz.currentQuestion;
		// With a 20 s timer, 19 s later the count shows 1 and the question has not changed; two
		// more seconds run past the limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertEquals("2 of 4", number(quiz));
		assertEquals("1", quiz.questionBottomBar.getTimer().getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("3 of 4", number(quiz));
		assertTrue(second.isSkipped());
		assertShown(quiz);

		Question third = quiz.currentQuestion;
		// The skip button marks the question skipped and shows the next one, the last of four.
		quiz.questionBottomBar.getSkipButton().performClick();
		assertTrue(third.isSkipped());
		assertEquals("4 of 4", number(quiz));
		assertShown(quiz);

		quiz.questionBottomBar.getQuitButton().performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to quit this test?", shadowOf(confirm).getMessage().toString());
		// Answering No closes the dialog and leaves the quiz running.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quiz.isFinishing());
		// A wrong answer on the last question ends the quiz: ResultsActivity is started and the
		// quiz finishes.
		answer(quiz, false);
		assertEquals(ResultsActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void twoAnswerQuestionWaitsForTheSecondMarkAndQuitConfirmed() throws Exception {
		QuizActivity quiz = start("Bloodstream", "q006", "q005");
		// The quiz may not ask the ids in the order given; if q005 comes first it is answered
		// right to reach q006.
		if (!quiz.currentQuestion.getQid().equals("q006")) {
			answer(quiz, true);
		}
		assertEquals("Mark TWO answers", quiz.promptTextView.getText().toString());
		assertSame(quiz.cellLayout, quiz.promptTextView.getParent());
		Question q = quiz.currentQuestion;
		ArrayList<View> right = new ArrayList<View>();
		for (int i = 0; i < 4; i++) {
			if (q.getAnswers().get(i).isTrueanswer()) {
				right.add(quiz.cellLayout.findViewById(i));
			}
		}
		// Only a release is sent; after the first of two right marks the question stays and
		// nothing is started.
		touch(right.get(0), MotionEvent.ACTION_UP);
		assertSame(q, quiz.currentQuestion);
		assertNull(shadowOf(quiz).peekNextStartedActivity());
		touch(right.get(1), MotionEvent.ACTION_UP);
		// The second mark either moves to the next question or, when q006 was last, starts the
		// results screen.
		assertTrue(quiz.currentQuestion != q || shadowOf(quiz).peekNextStartedActivity() != null);

		quiz.questionBottomBar.getQuitButton().performClick();
		// Confirming with Yes finishes the quiz.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(quiz.isFinishing());
	}

	/** Back on the first question clears a half-marked two-answer question, its count included. */
	@Test
	public void backOnTheFirstQuestionStartsTheMarkingAgain() throws Exception {
		// q006 is the only question, so an accepted second mark would end the quiz and start
		// another activity.
		QuizActivity quiz = start("Bloodstream", "q006");
		View right = null;
		// The loop stops at the first right answer, whose cell is kept.
		for (int i = 0; i < 4 && right == null; i++) {
			right = quiz.currentQuestion.getAnswers().get(i).isTrueanswer() ? quiz.cellLayout.findViewById(i) : null;
		}
		touch(right, MotionEvent.ACTION_UP);
		quiz.questionBottomBar.getBackButton().performClick();
		// The cell id is the answer index, so this reads the answer that was marked.
		assertFalse(quiz.currentQuestion.getAnswers().get(right.getId()).isSelected());
		touch(right, MotionEvent.ACTION_UP);
		// After back cleared the first mark, this tap is again only the first of two, so nothing
		// is started.
		assertNull(shadowOf(quiz).peekNextStartedActivity());
	}

	/** The delayed redraw waits for its delay before the next question shows. */
	@Test
	public void delayedRefreshRedrawsAfterItsDelay() throws Exception {
		QuizActivity quiz = start("Heart", "q001", "q005");
		Question first = quiz.currentQuestion;
		// The counter is moved by hand before asking for the delayed page change.
		quiz.updateQuestionCounter(BaseQuizActivity.CounterOperation.INCREMENT);
		quiz.refreshLayout(com.valvara.base.util.Constants.Page.NEXT, 2000);
		// At 1500 ms of the 2000 ms delay the first question's text still shows; by 2500 ms the
		// next question's has replaced it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(first.getText(), quiz.questionTextView.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(quiz.currentQuestion.getText(), quiz.questionTextView.getText().toString());
		assertTrue(quiz.currentQuestion != first);
	}
}
