/*
 * Runs a three-question Heart quiz with one right, one wrong and one skipped answer, opens its
 * results, taps the tile of the second question and checks the review screen that opens. It checks
 * the title, the position text, each answer cell's background, the explanation, paging with the
 * arrow buttons, with swipes and with taps, and that Home finishes the screen. QuizActivityTest's
 * start and answer helpers produce the quiz, whose started intents feed each next screen.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizDetailsActivityTest {

	private static String number(QuizDetailsActivity review) {
		// Reads the "n of m" position text the review shows.
		return ((TextView) review.findViewById(R.id.detail_question_number_text_view)).getText().toString();
	}

	/** A finger from x1 to x2 across the first answer cell (x1 == x2: a tap). */
	private static void stroke(QuizDetailsActivity review, float x1, float x2) {
		// The first answer cell's window position gives a height 10 px below its top, so the
		// stroke lands on the question page.
		int[] at = new int[2];
		review.cellLayout.findViewById(0).getLocationInWindow(at);
		float y = at[1] + 10;
		long t = SystemClock.uptimeMillis();
		// Down, a move to the midpoint and up, 20 ms apart, are dispatched to the activity itself
		// rather than to one view.
		review.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		review.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
		review.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappedTileShowsItsAnswersAndExplanationAndPagesToTheEnds() throws Exception {
		QuizActivity quiz = QuizActivityTest.start("Heart", "q001", "q003", "q002");
		// Right on the first question, wrong on the second, skip on the third.
		QuizActivityTest.answer(quiz, true);
		QuizActivityTest.answer(quiz, false);
		quiz.questionBottomBar.getSkipButton().performClick();
		ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = results.resultTypeGridView;
		// Position 1 is the tile of the second question, the wrong one.
		grid.performItemClick(grid.getChildAt(1), 1, 0);

		QuizDetailsActivity review = Robolectric.buildActivity(QuizDetailsActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Heart", ((TextView) review.findViewById(R.id.detail_viewTextTitle)).getText().toString());
		assertEquals("2 of 3", number(review));
		Question wrong = results.getBaseBundle().getTopic().getQuestionsForTest().get(1);
		assertEquals(wrong.getQid(), review.currentQuestion.getQid());
		for (int i = 0; i < 4; i++) {
			Answer a = review.currentQuestion.getAnswers().get(i);
			View cell = review.cellLayout.findViewById(i);
			// Right answers get the correct background, a selected wrong one the wrong background,
			// and the rest the plain one.
			int expected = a.isTrueanswer() ? R.drawable.correct_ans_back : a.isSelected() ? R.drawable.wrong_ans_back : R.drawable.ans_back;
			assertEquals(expected, shadowOf(cell.getBackground()).getCreatedFromResId());
		}
		assertSame(review.cellLayout, review.explanationTextView.getParent());
		assertEquals(wrong.getExplanation().getText(), review.explanationTextView.getText().toString());

		// The right arrow pages forward and stops at the last question; the left arrow pages back
		// and stops at the first.
		review.findViewById(R.id.detail_view_right_button_id).performClick();
		assertEquals("3 of 3", number(review));
		review.findViewById(R.id.detail_view_right_button_id).performClick();
		assertEquals("3 of 3", number(review));
		review.findViewById(R.id.detail_view_left_button_id).performClick();
		review.findViewById(R.id.detail_view_left_button_id).performClick();
		assertEquals("1 of 3", number(review));
		assertEquals(results.getBaseBundle().getTopic().getQuestionsForTest().get(0).getQid(), review.currentQuestion.getQid());
		review.findViewById(R.id.detail_view_left_button_id).performClick();
		assertEquals("1 of 3", number(review));

		// Swipes and taps on the question page move too (the screen is 320 px wide).
		stroke(review, 280, 40);
		assertEquals("2 of 3", number(review));
		stroke(review, 280, 40);
		assertEquals("3 of 3", number(review));
		stroke(review, 40, 280);
		assertEquals("2 of 3", number(review));
		stroke(review, 100, 100);
		assertEquals("1 of 3", number(review));
		stroke(review, 200, 200);
		assertEquals("2 of 3", number(review));

		// Home finishes the review screen.
		review.findViewById(R.id.detail_viewButtonHome).performClick();
		assertTrue(review.isFinishing());
	}
}
