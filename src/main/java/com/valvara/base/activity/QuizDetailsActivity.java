/*
 * Shows one already-answered quiz question for review and lets the user step through the questions
 * chosen for review. The current question comes from a 1-based counter in the base bundle, mapped
 * through the bundle's review position list to the topic's test questions. goLeft and goRight ask
 * updateQuestionCounter to step that counter within 1 to the list size, call refreshLayout with a
 * page direction and refresh the arrow buttons. Navigation arrives three ways: the title-bar arrow
 * buttons, taps on the left or right half of content views through the shared touch listener, and
 * swipes seen by the gesture detector, which dispatchTouchEvent feeds with the activity's touch
 * events. The custom title bar is rebuilt for the current orientation on each configuration
 * change.
 */
package com.valvara.base.activity;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.widget.NavigationGestureListener;

import java.lang.reflect.Field;

public class QuizDetailsActivity extends BaseQuizActivity implements
		View.OnClickListener, Constants {

	/**
	 * The three buttons are assigned in setTopAndBottomBars and stay null until then, while
	 * setLeftRightButtonVisibility dereferences both arrow buttons.
	 */
	Button backButton;

	ImageButton leftButton;

	ImageButton rightButton;

	@Override
	protected int getWindowFeatureId() {
		return Window.FEATURE_CUSTOM_TITLE;
	}

	@Override
	public void onCreation(Bundle savedInstanceState) {
		// Order matters: the explanation views get their touch listeners before drawLayout runs,
		// and a drawing failure is handed to its own handler while creation continues.
		setUpLayout(savedInstanceState);
		setExplanationViews();
		try {
			drawLayout();
		} catch (ValvaraException e) {
			e.handleMe(this);
		}

		// Created last, so the null checks in dispatchTouchEvent and onTouchEvent cover touches
		// that arrive before this point.
		gestureDetector = new GestureDetector(this,
				new QuizNavigationGestureListener());
	}

	@Override
	public void drawLayout() throws ValvaraException {
		View questionView = addQuestionToLayout();
		// Question, answer and explanation views all share one tap listener, so a tap anywhere on
		// the page moves left or right.
		questionView.setOnTouchListener(onTouchListener);

		addPromptToLayout();
		for (int i = 0; i < currentQuestion.getAnswers().size(); i++) {
			Answer answer = currentQuestion.getAnswers().get(i);
			View answerView = addAnswerToLayout(answer, i);
			answerView.setOnTouchListener(onTouchListener);
			// The true answer is highlighted as correct whether or not it was chosen, and any
			// answer that is neither true nor selected keeps its default background.
			if (answer.isTrueanswer()) {
				answerView.setBackgroundResource(R.drawable.correct_ans_back);
			} else if (answer.isSelected()) {
				// if answer is not true and it is selected by user.
				answerView.setBackgroundResource(R.drawable.wrong_ans_back);
			}
		}
		addExplanationToLayout();
		showQuestionNumber();
	}

	@Override
	protected void setExplanationViews() {
		super.setExplanationViews();
		explanationImageView.setOnTouchListener(onTouchListener);
		explanationTextView.setOnTouchListener(onTouchListener);
		explanationTitleView.setOnTouchListener(onTouchListener);
		explanationWebView.setOnTouchListener(onTouchListener);
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// Where the finger went down: a lift away from it ends a swipe, which the gesture
		// detector handles.
		float downX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				downX = event.getRawX();
			}
			// Only horizontal travel is measured, so a vertical drag that ends near its starting x
			// still counts as a tap.
			if (action == MotionEvent.ACTION_UP && Math.abs(event.getRawX() - downX) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
				// On a tap, the half of the screen width decides the direction. On a 1080 px
				// wide screen, a lift at x=600 goes right and one at x=540 goes left. Returning
				// true consumes the whole touch sequence.
				if (event.getRawX() > getResources().getDisplayMetrics().widthPixels / 2) {
					goRight();
				} else {
					goLeft();
				}
			}
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a view can match at most one of the three buttons.
		if (v == backButton) {
			finish();
		}

		if (v == leftButton) {
			goLeft();
		}

		if (v == rightButton) {
			goRight();
		}
	}

	public void goLeft() {
		// The counter is 1-based, so at question 1 nothing moves, but the button state is still
		// refreshed.
		if (getBaseBundle().getCurrentQuestionNumber() >= 2) {
			updateQuestionCounter(CounterOperation.DECREMENT);
			refreshLayout(Constants.Page.PREV);
		}
		setLeftRightButtonVisibility();
	}

	/**
	 * The selected state drives the arrow's look and clickable blocks taps at the ends. With 5
	 * review questions, question 1 disables only left, question 5 disables only right, and a
	 * one-question list disables both.
	 */
	private void setLeftRightButtonVisibility() {
		/**
		 * According to current question number set button
		 * 
		 * selectable or not
		 */
		if (getBaseBundle().getCurrentQuestionNumber() > 1) {
			leftButton.setSelected(true);
			leftButton.setClickable(true);
		} else {
			leftButton.setSelected(false);
			leftButton.setClickable(false);
		}

		if (getBaseBundle().getCurrentQuestionNumber() < getBaseBundle()
				.getQuestionPositionsForReview().size()) {
			rightButton.setSelected(true);
			rightButton.setClickable(true);
		} else {
			rightButton.setSelected(false);
			rightButton.setClickable(false);
		}
	}

	public void goRight() {
		// Moving is allowed only while the counter is below the review list size, which is the
		// last valid 1-based number.
		if (getBaseBundle().getCurrentQuestionNumber() < getBaseBundle()
				.getQuestionPositionsForReview().size()) {
			updateQuestionCounter(CounterOperation.INCREMENT);
			refreshLayout(Constants.Page.NEXT);
		}
		setLeftRightButtonVisibility();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The super call's result is ignored: views still get the event, but the return value
		// reports only whether the gesture detector consumed it.
		super.dispatchTouchEvent(ev);
		return gestureDetector != null ? gestureDetector.onTouchEvent(ev)
				: false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches no view consumed; without a detector the event is reported as
		// unhandled.
		return gestureDetector != null
				&& gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void setQuestionNumberTextView() {
		questionNumberTextView = (TextView) findViewById(R.id.detail_question_number_text_view);
		questionNumberTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
	}

	@Override
	protected void setTopAndBottomBars() {
		try {
			// Any of the four reflection failures below is wrapped and handled, and the method
			// still goes on to install the custom title bar.
			Class<?> internalIdClass = Class.forName("com.android.internal.R$id");

			Integer id;

			Field field = internalIdClass.getField("title_container");
			id = (Integer) field.get(null);

			// the id is looked up at runtime; clear the default title views
			// so the custom title bar can be set
			ViewGroup original = (ViewGroup) getWindow().findViewById(id);
			original.removeAllViews();
		} catch (IllegalArgumentException e) {
			new ValvaraException(
					"Error while retrieving value for com.android.internal.R.id.title_container",
					e).handleMe(this);
		} catch (IllegalAccessException e) {
			new ValvaraException(
					"Error while retrieving value for com.android.internal.R.id.title_container",
					e).handleMe(this);
		} catch (NoSuchFieldException e) {
			new ValvaraException(
					"Error while retrieving value for com.android.internal.R.id.title_container",
					e).handleMe(this);
		} catch (ClassNotFoundException e) {
			new ValvaraException(
					"Error while retrieving value for com.android.internal.R.id.title_container",
					e).handleMe(this);
		}

		// Stays 0 when the orientation is neither portrait nor landscape.
		int titleBarLayoutId = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			titleBarLayoutId = R.layout.question_detail_screen_title_bar;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			titleBarLayoutId = R.layout.question_detail_screen_title_bar_landscape;
		}

		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleBarLayoutId);

		// The title views exist only after setFeatureInt has inflated the title layout, so these
		// lookups must come after it.
		TextView detail_titletextview = (TextView) findViewById(R.id.detail_viewTextTitle);
		Typeface typeFace = UIUtils.getFont(getAssets(),
				"fonts/Roboto-Bold.ttf");
		detail_titletextview.setTypeface(typeFace);
		detail_titletextview.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
		detail_titletextview.setShadowLayer(1, 0, 1, ApplicationDetails.getNavigationBarTitleTextShadowColor());
		detail_titletextview.setText(getBaseBundle().getTopic().getTitle());

		backButton = (Button) findViewById(R.id.detail_viewButtonHome);
		backButton.setOnClickListener(this);

		leftButton = (ImageButton) findViewById(R.id.detail_view_left_button_id);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) findViewById(R.id.detail_view_right_button_id);
		rightButton.setOnClickListener(this);

		// Runs only after both arrow buttons have been found, since it dereferences them.
		setLeftRightButtonVisibility();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The title bar and question number views are looked up again and refilled, so the title
		// layout matches the new orientation.
		setTopAndBottomBars();
		setQuestionNumberTextView();
		showQuestionNumber();
	}

	@Override
	protected void setAnswerCellImageViewPadding(ImageView imageView) {
		imageView.setPadding(0, 5, 0, 7);
	}

	/**
	 * shows question number
	 */
	protected void showQuestionNumber() {
		// Question 3 of 5 reads "3 of 5"; during the testing phase a space and the question's id
		// follow.
		if (ApplicationDetails.isTestingPhaseActive()) {
			questionNumberTextView.setText(getBaseBundle()
					.getCurrentQuestionNumber()
					+ " of "
					+ getBaseBundle().getQuestionPositionsForReview().size()
					+ " "
					+ currentQuestion.getQid());
		} else {
			questionNumberTextView.setText(getBaseBundle()
					.getCurrentQuestionNumber()
					+ " of "
					+ getBaseBundle().getQuestionPositionsForReview().size());
		}
	}

	@Override
	protected void setCurrentQuestion() {
		// The 1-based counter indexes the review list, and the list's entries index the topic's
		// test questions. Counter 3 with review list [0, 4, 7] selects test question 7.
		int nextQuestionPosition = getBaseBundle()
				.getQuestionPositionsForReview().get(
						getBaseBundle().getCurrentQuestionNumber() - 1);
		currentQuestion = getBaseBundle().getTopic().getQuestionsForTest()
				.get(nextQuestionPosition);
		super.modifyCurrentQuestion();
	}

	@Override
	protected void setOnTouchListener(LinearLayout layout) {
		// Layouts passed in get the same tap-to-navigate listener as the question views.
		layout.setOnTouchListener(onTouchListener);
	}

	/**
	 * Routes swipes recognized by NavigationGestureListener to the activity's own navigation, so
	 * swipes, taps and buttons all go through the same bounds checks.
	 */
	private class QuizNavigationGestureListener extends
			NavigationGestureListener {
		@Override
		protected void goLeft() {
			QuizDetailsActivity.this.goLeft();
		}

		@Override
		protected void goRight() {
			QuizDetailsActivity.this.goRight();
		}
	}
}
