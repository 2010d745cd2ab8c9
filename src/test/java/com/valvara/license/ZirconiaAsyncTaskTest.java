/*
 * With the market set to SAMSUNG, opening a quiz through BaseQuizActivityAdsTest.openQuiz shows no
 * dialog at first. Skipping question 1 runs the licence task, which refuses and shows the
 * unlicensed dialog, and the quiz finishes only after the negative button is pressed. tearDown
 * resets the settings and hands AsyncTask back its default executor, so other tests run tasks as
 * usual.
 */
package com.valvara.license;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.activity.BaseQuizActivityAdsTest;
import com.valvara.base.activity.QuizActivity;
import com.valvara.base.util.Constants.TypeOfMarket;

import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ZirconiaAsyncTaskTest {

	@After
	public void tearDown() {
		TestSettings.reset();
		// Passing null restores the default executor in place of the synchronous one set by the
		// test.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** Samsung: leaving question 1 runs the licence stand-in, which refuses; quit closes the quiz. */
	@Test
	public void samsungLicenceRefusalClosesQuiz() {
		TestSettings.override("getMarketName", TypeOfMarket.SAMSUNG);
		// The check's background work runs at once, on the test's thread.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		QuizActivity quiz = BaseQuizActivityAdsTest.openQuiz();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		quiz.findViewById(R.id.skip_button_id).performClick();
		// Runs the task's result handling, which is posted to the main looper, so the dialog
		// exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(quiz.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());
		// The refusal alone does not close the quiz; only the user's choice in the dialog does.
		assertFalse(quiz.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(quiz.isFinishing());
	}
}
