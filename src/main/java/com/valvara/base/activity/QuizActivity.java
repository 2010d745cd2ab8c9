/*
 * Runs a timed multiple-choice test: drawLayout shows the current question with its answer cells
 * and starts a countdown whose length comes from the "TIMER" preference. Each answer cell's touch
 * listener toggles a selection until the question's required number of answers is marked. Moving
 * on by answering, skipping or running out of time goes through updateQuestionCounter, which
 * records the time taken via updateTimer before the base class changes the counter. After the last
 * question the bundle goes to ResultsActivity. An optional explanation pop-up opens when the
 * question is touched and slides out when the user moves to another question; the timer is
 * cancelled on pause and restarted from the last tick's remaining time on resume.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;
import com.valvara.license.ZirconiaAsyncTask;
import com.valvara.widget.ExplainPopUp;

import java.util.ArrayList;

public class QuizActivity extends BaseQuizActivity {

	/**
	 * The running countdown for the current question. drawLayout and onResume replace it with a
	 * new instance, and it is cancelled before any move to another question or screen.
	 */
	QuizCountDownTimer countDownTimer;
	/**
	 * Whole seconds still remaining at the last tick.
	 */
	long secondsRemaining;
	/**
	 * Seconds allowed per question, read from the "TIMER" preference (60 when unset). The time
	 * taken is this value minus secondsRemaining.
	 */
	protected int savedTimerValue;
	/**
	 * Set by onPause and never cleared, so onResume restarts the timer only after at least one
	 * pause; before that, the timer drawLayout started is left alone.
	 */
	boolean pausedState;

	/**
	 * Milliseconds left at the last tick, starting at the full allowance, so onResume can restart
	 * where the countdown stopped. For example, a pause at 37,400 ms gives a new 37,400 ms timer.
	 */
	long startTime;
	/**
	 * Created only when the app supports the explanation pop-up, so uses outside its own close
	 * listener sit behind appSupportsExplanationPopUp().
	 */
	ExplainPopUp explainPopup;

	/**
	 * Gives a cell the pressed look on ACTION_DOWN and commits the choice on ACTION_UP. These
	 * actions return true so the rest of the gesture reaches this listener; other unhandled
	 * actions return false.
	 */
	View.OnTouchListener answerListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean actionDone = false;

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.ans_back_selected);
				actionDone = true;
				break;

			case MotionEvent.ACTION_UP:
				onAnswerSelected(v);
				actionDone = true;
				break;

			case MotionEvent.ACTION_CANCEL:
				// A cancelled press restores the cell's earlier background. Selected cells keep the
				// selected look, and cells tagged by the explain listener the correct-answer look.
				// A cell taken off the layout has the id -1.
				if (v.getId() >= 0 && currentQuestion.getAnswers().get(v.getId()).isSelected()) {
					v.setBackgroundResource(R.drawable.ans_back_selected);
				} else if (v.getTag() == CORRECT_ANSWER) {
					v.setBackgroundResource(R.drawable.correct_ans_back);
				} else {
					v.setBackgroundResource(R.drawable.ans_back);
				}
				actionDone = true;
				break;
			}
			return actionDone;
		}
	};

	/**
	 * Hides the explanation, clears marks on multi-answer questions, and steps back one question,
	 * or warns when already on the first.
	 */
	protected final View.OnClickListener backButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int numberOfAnswersToMark;

			if (ApplicationDetails.appSupportsExplanationPopUp() && explainPopup.isShown()) {
				Animation anim = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_out_down);
				explainPopup.setAnimation(anim);
				explainPopup.setVisibility(View.GONE);
			}

			// A question with no required count takes one answer.
			if (currentQuestion.getNumberOfAnswersToMark() != null) {
				numberOfAnswersToMark = currentQuestion.getNumberOfAnswersToMark().count;
			} else {
				numberOfAnswersToMark = 1;
			}

			// Partial marks on questions needing several answers are cleared here, even on the
			// first question where no step back follows.
			if (numberOfAnswersToMark > 1) {
				QuizActivity.this.resetSelectedAnswer();
			}

			// The counter is 1-based, so 2 is the lowest question with a previous one.
			// updateQuestionCounter still records the time spent on the question being left.
			if (getBaseBundle().getCurrentQuestionNumber() >= 2) {
				updateQuestionCounter(CounterOperation.DECREMENT);
				refreshLayout(Constants.Page.PREV);
				QuizActivity.this.resetSelectedAnswer();
			} else {
				new AlertDialog.Builder(QuizActivity.this)
						.setTitle("Attention")
						.setMessage("You have reached the first question of the test!")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			}
		}
	};

	protected final View.OnClickListener skipButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (ApplicationDetails.appSupportsExplanationPopUp() && explainPopup.isShown()) {
				Animation anim = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_out_down);
				explainPopup.setAnimation(anim);
				explainPopup.setVisibility(View.GONE);
			}

			// Marked as skipped before leaving; onAnswerSelected clears the flag if the user
			// answers it later.
			currentQuestion.setSkipped(true);

			// A counter below the test size means another question follows, so 5 of 20 moves to 6.
			// On the last question the time is recorded directly and the results screen opens.
			if (getBaseBundle().getCurrentQuestionNumber() < getBaseBundle().getTopic().getQuestionsForTest().size()) {
				updateQuestionCounter(CounterOperation.INCREMENT);
				refreshLayout(Constants.Page.NEXT);
			} else {
				updateTimer(CounterOperation.INCREMENT);
				gotoResultPage();
			}
		}
	};

	protected final View.OnClickListener closeButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			performFinishingOperation();
		}
	};

	/**
	 * Padding is in pixels: 10 above and 10 below the cell image.
	 */
	@Override
	protected void setAnswerCellImageViewPadding(ImageView cellImage) {
		cellImage.setPadding(0, 10, 0, 10);
	}

	protected void setCurrentQuestion() {
		// The counter is 1-based, so question 1 is list index 0.
		this.currentQuestion = getBaseBundle().getTopic().getQuestionsForTest().get(getBaseBundle().getCurrentQuestionNumber() - 1);
		super.modifyCurrentQuestion();
	}

	protected void setQuestionNumberTextView() {

		// Large screens show the number in the navigation bar; smaller screens show it in the
		// bottom bar.
		if (UIUtils.isScreenLayoutSizeBig(this)) {
			questionNumberTextView = ((TextView) navigationBar.findViewById(R.id.question_number_text));
		} else {
			questionNumberTextView = ((TextView) questionBottomBar.findViewById(R.id.question_number_text));
		}

		questionNumberTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
		questionNumberTextView.setShadowLayer(1, 0, 1, ApplicationDetails.getNavigationBarTitleTextShadowColor());
		questionNumberTextView.setVisibility(View.VISIBLE);
	}

	public void addTopAndBottomBars() {

		// Add questionBottomBar to the layout

		if (UIUtils.isScreenLayoutSizeBig(this)) {
			// Only large screens get the navigation bar, inserted at index 0, which matches where
			// setQuestionNumberTextView looks for the number.
			parentLayout.addView(navigationBar, 0);
		}

		if (ApplicationDetails.appSupportsExplanationPopUp()) {
			addExplanationPopupToLayout();
		}

		questionBottomBar.setVisibility(View.VISIBLE);
		questionBottomBar.bringToFront();

		questionBottomBar.setBackButtonListener(this.backButtonListener);
		questionBottomBar.setQuitButtonListener(this.closeButtonListener);
		questionBottomBar.setSkipButtonListener(this.skipButtonListener);
		rootViewLayout.addView(questionBottomBar);

	}

	private void addExplanationPopupToLayout() {

		// Starts hidden. showExplanation toggles it, and the close button slides it out.
		explainPopup = new ExplainPopUp(this, this.explainCloseButtonListener);
		explainPopup.setVisibility(View.GONE);
		rootViewLayout.addView(explainPopup);
	}

	public View.OnClickListener explainCloseButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Animation anim = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_out_down);
			explainPopup.setAnimation(anim);
			explainPopup.setVisibility(View.GONE);
		}
	};


	/**
	 * Counts down the current question's allowance. Each tick keeps the remaining-time fields
	 * current, and expiry treats the question as skipped and moves on.
	 */
	protected class QuizCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		protected QuizCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Both fields are written together under the timer's lock. Integer division floors, so
			// 42,300 ms shows and stores 42.
			synchronized (this) {
				startTime = millisUntilFinished;
				questionBottomBar.setTimerValue(String.valueOf(millisUntilFinished / 1000));
				secondsRemaining = millisUntilFinished / 1000;
			}
		}

		@Override
		public void onFinish() {
			synchronized (this) {

				// Running out of time counts as a skip.
				currentQuestion.setSkipped(true);

				if (getBaseBundle().getCurrentQuestionNumber() < getBaseBundle().getTopic().getQuestionsForTest().size()) {
					updateQuestionCounter(CounterOperation.INCREMENT);
					refreshLayout(Constants.Page.NEXT);

					// Unlike the button handlers, this hides the pop-up after the page is
					// refreshed, and only when another question follows.
					if (ApplicationDetails.appSupportsExplanationPopUp() && explainPopup.isShown()) {
						Animation anim = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_out_down);
						explainPopup.setAnimation(anim);
						explainPopup.setVisibility(View.GONE);
					}
				} else {
					updateTimer(CounterOperation.INCREMENT);
					gotoResultPage();
				}
			}
		}

	}


	/**
	 * Records the current question's time in seconds and stops the countdown. With a 60-second
	 * allowance and 42 seconds left at the last tick, the time taken is 18. DECREMENT only cancels
	 * and records nothing.
	 */
	protected void updateTimer(CounterOperation operation) {

		if (operation == CounterOperation.INCREMENT) {
			currentQuestion.setTimeTaken(savedTimerValue - secondsRemaining);
			countDownTimer.cancel();
		} else if (operation == CounterOperation.DECREMENT) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Toggles the touched answer and advances once the marked count equals the question's required
	 * count, which is 1 when none is given.
	 */
	protected void onAnswerSelected(View view) {
		int numberOfAnswersToMark = 1;
		// Each answer cell's id is its index in the answers list; ids not below the list size are
		// ignored.
		if (currentQuestion.getAnswers().size() > view.getId()) {
			this.answer = currentQuestion.getAnswers().get(view.getId());

			// Answering a question that a skip or timeout marked as skipped clears the flag.
			if (currentQuestion.isSkipped())
				currentQuestion.setSkipped(false);

			if (answer.isSelected()) {
				answer.setSelected(false);

				// Deselecting restores the correct-answer look on cells the explain listener
				// tagged, and the plain look otherwise.
				if (view.getTag() == CORRECT_ANSWER) {
					view.setBackgroundResource(R.drawable.correct_ans_back);
				} else {
					view.setBackgroundResource(R.drawable.ans_back);
				}
				this.numberOfAnswersMarked--;
			} else {
				answer.setSelected(true);
				view.setBackgroundResource(R.drawable.ans_back_selected);
				this.numberOfAnswersMarked++;
			}

			// Equality triggers the move. With two answers required, the first tap makes the count
			// 1 and the second makes it 2; deselecting drops the count back.
			if (currentQuestion.getNumberOfAnswersToMark() != null) {
				numberOfAnswersToMark = currentQuestion.getNumberOfAnswersToMark().count;
			}

			// All required answers have been selected.
			if (this.numberOfAnswersMarked == numberOfAnswersToMark) {
				// Go to the next question

				if (countDownTimer != null) {
					// Stopped at once so no further tick or finish fires while the question is
					// being left.
					countDownTimer.cancel();
				}

				if (getBaseBundle().getCurrentQuestionNumber() < getBaseBundle().getTopic().getQuestionsForTest().size()) {
					if (ApplicationDetails.appSupportsExplanationPopUp() && explainPopup.isShown()) {
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
						explainPopup.setAnimation(anim);
						explainPopup.setVisibility(View.GONE);
					}
					updateQuestionCounter(CounterOperation.INCREMENT);
					refreshLayout(Constants.Page.NEXT);
				} else {
					updateTimer(CounterOperation.INCREMENT);
					gotoResultPage();
				}
			}
		}
	}

	/**
	 * Resizes the explanation's scroll area for the new orientation. For example, portrait on a
	 * small screen gives 150 dp and landscape on a small screen 80 dp; any other orientation
	 * leaves the height at 0.
	 */
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (ApplicationDetails.appSupportsExplanationPopUp()) {

			int height = 0;

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (UIUtils.isScreenLayoutSizeBig(this)) {
					height = 150;
				} else {
					height = 80;
				}
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (UIUtils.isScreenLayoutSizeBig(this)) {
					height = 180;
				} else {
					height = 150;
				}
			}
			this.explainPopup.scrollView.getLayoutParams().height = UIUtils.convertDPToPixels(
					getResources().getDisplayMetrics(), height);
			// Returns the explanation to its top after the resize.
			this.explainPopup.scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * Builds the layout, then adds the bars (which also creates explainPopup), then draws the
	 * question. A ValvaraException is handled with the question's id added to its message.
	 */
	@Override
	protected void onCreation(Bundle savedInstanceState) {
		// Set the layout
		setUpLayout(savedInstanceState);

		addTopAndBottomBars();

		try {
			drawLayout();
		} catch (ValvaraException e) {
			e.handleMe(" for question " + currentQuestion.getQid());
		}
	}

	@Override
	protected void drawLayout() throws ValvaraException {

		// reset the number of answers marked.
		numberOfAnswersMarked = 0;

		// Add the question to the layout.
		View question = addQuestionToLayout();
		// Touching the question reveals answers only when the app shows answers during the test.
		if (ApplicationDetails.shouldShowAnswerDuringTest())
			question.setOnTouchListener(this.explainButtonListener);
		addPromptToLayout();

		// Add the answers and add touch listener
		int i;
		for (i = 0; i < currentQuestion.getAnswers().size(); i++) {
			Answer answer = currentQuestion.getAnswers().get(i);

			// add answer to the layout and set the onTouch listener
			View answerView = addAnswerToLayout(answer, i);
			answerView.setOnTouchListener(this.answerListener);
		}

		// The allowance is stored in seconds under the "TIMER" key of the "TIMER" preference file,
		// defaulting to 60. The countdown takes milliseconds, so 60 becomes 60,000 with a tick
		// every 1,000 ms.
		SharedPreferences preferences = getSharedPreferences("TIMER", MODE_PRIVATE);
		savedTimerValue = preferences.getInt("TIMER", 60);
		startTime = savedTimerValue * 1000;
		countDownTimer = new QuizCountDownTimer(startTime, 1000);
		countDownTimer.start();
		showQuestionNumber();

	}

	/**
	 * On ACTION_DOWN over the question, outside the mock test topic, tags every correct answer
	 * cell and gives it the correct look (selected cells keep the selected look), then toggles the
	 * explanation if one exists. Returns false so the touch is not consumed.
	 */
	View.OnTouchListener explainButtonListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!getBaseBundle().getTopic().getTitle().equals(ApplicationDetails.getMockTestTopicName())) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ArrayList<Answer> list = currentQuestion.getAnswers();
					for (int i = 0; i < list.size(); i++) {
						Answer answer = list.get(i);
						if (answer.isTrueanswer()) {
							// Finds the cell by its id, which equals its index in the answers
							// list.
							View answerView = cellLayout.findViewById(i);
							// The tag lets answerListener and onAnswerSelected bring back the
							// correct look after a cancel or a deselect.
							answerView.setTag(CORRECT_ANSWER);
							if (answer.isSelected()) {
								answerView.setBackgroundResource(R.drawable.ans_back_selected);
							} else {
								answerView.setBackgroundResource(R.drawable.correct_ans_back);
							}
						}
					}
					if (ApplicationDetails.appSupportsExplanationPopUp() && currentQuestion.getExplanation() != null) {
						showExplanation();
					}
				}
			}
			return false;
		}
	};

	/**
	 * Refills the text with a bold heading and the explanation, then toggles visibility. A hidden
	 * pop-up slides up scrolled to the top, and a visible one slides out, so a second touch on the
	 * question closes it.
	 */
	private void showExplanation() {

		explainPopup.explainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getQuestionFontSizeInSP(this));  
		explainPopup.explainText.setText(Html.fromHtml("<b>Explanation</b><br />"));
		explainPopup.explainText.append(currentQuestion.getExplanation().getText());

		if (!explainPopup.isShown()) {
			explainPopup.setVisibility(View.VISIBLE);
			explainPopup.scrollView.fullScroll(ScrollView.FOCUS_UP);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_up_dialog);
			explainPopup.setAnimation(anim);
		} else {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
			explainPopup.setAnimation(anim);
			explainPopup.setVisibility(View.GONE);
		}
	}

	@Override
	protected void resetLayout() {
		super.resetLayout();
	}

	@Override
	protected void onPause() {
		// Cancels the countdown; startTime keeps the last tick's milliseconds for onResume.
		super.onPause();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		pausedState = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pausedState) {
			// Restarts with the remaining milliseconds rather than the full allowance, so time
			// already used is not given back.
			countDownTimer = new QuizCountDownTimer(startTime, 1000);
			countDownTimer.start();
		}
	}

	/**
	 * Asks for confirmation. On YES it stops the countdown and leaves the test, choosing where to
	 * go from the app's configuration.
	 */
	@Override
	protected void performFinishingOperation() {

		new AlertDialog.Builder(QuizActivity.this)
				.setTitle("Attention")
				.setMessage("Do you really want to quit this test?")
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								if (countDownTimer != null) {
									countDownTimer.cancel();
								}
								// The checks run in order. Apps that append the main topic simply
								// close the test.
								if (ApplicationDetails.appendMainTopicForProgress()) {
									finish();
								} else if (ApplicationDetails.getApplicationType().equals(Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN)
										|| (ApplicationDetails.getApplicationType().equals(Constants.TypeOfApp.APP_WITH_MAIN_SCREEN) && ApplicationDetails.getMockTestTopicName().equals(getBaseBundle().getTopic().getMainTitle()))) {
									// Reached for apps with main and topic screens, or main-screen
									// apps whose topic's main title is the mock test; these open
									// MainActivity without extras.
									startActivity(new Intent(QuizActivity.this, MainActivity.class));
									finish();

								} else if (ApplicationDetails.getMockTestTopicName().equals(getBaseBundle().getTopic().getTitle()) && (ApplicationDetails.getApplicationType().equals(Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN) || ApplicationDetails.getApplicationType().equals(Constants.TypeOfApp.APP_WITH_MAIN_SCREEN))) {
									// return to same Main Page
									BaseBundle bundle = new BaseBundle();
									// Reached only by main-screen apps whose topic title, but not
									// main title, is the mock test name, because the previous
									// branch takes every main-and-topic app. The new bundle
									// carries just the two titles.
									bundle.setTopic(new Topic(getBaseBundle().getTopic().getMainTitle(), getBaseBundle().getTopic().getTitle()));
									startActivity(getIntentWithExtras(MainActivity.class, bundle));
									finish();
								} else {
									finish();
								}

							}
						}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();

	}

	protected void gotoResultPage() {
		// Hands the current bundle to ResultsActivity and finishes, so back does not return to the
		// quiz.
		Intent intent = getIntentWithExtras(ResultsActivity.class, getBaseBundle());
		startActivity(intent);
		finish();
	}

	protected void showQuestionNumber() {
		// Displays text such as "3 of 20"; during the testing phase the question id is appended.
		if (ApplicationDetails.isTestingPhaseActive()) {
			this.questionNumberTextView.setText(getBaseBundle().getCurrentQuestionNumber() + " of "
				+ getBaseBundle().getTopic().getQuestionsForTest().size() + " " + currentQuestion.getQid());
		} else {
			this.questionNumberTextView.setText(getBaseBundle().getCurrentQuestionNumber() + " of "
				+ getBaseBundle().getTopic().getQuestionsForTest().size() + "");
		}
	}

	/**
	 * Every question change goes through here. The time on the question being left is recorded and
	 * the timer stopped before the base class moves the counter.
	 */
	@Override
	protected void updateQuestionCounter(CounterOperation operation) {

		// Runs ZirconiaAsyncTask when leaving question 1, only for the SAMSUNG market.
		if (getBaseBundle().getCurrentQuestionNumber() == 1 && ApplicationDetails.getMarketName() == Constants.TypeOfMarket.SAMSUNG) {
			ZirconiaAsyncTask zirconiaAsyncTask = new ZirconiaAsyncTask(this);
			zirconiaAsyncTask.execute(0);
		}

		this.updateTimer(CounterOperation.INCREMENT);
		super.updateQuestionCounter(operation);
	}

	/**
	 * Left empty because drawLayout attaches answerListener to each answer view itself.
	 */
	@Override
	protected void setOnTouchListener(LinearLayout answerLinearLayout) {
	}

}
