/*
 * Shows one quiz question at a time inside a scrolling cell layout, reusing one set of question,
 * prompt, answer and explanation views instead of building new ones for each question. setUpLayout
 * runs the setup in a fixed order: it loads the test's questions, builds the bars and the reusable
 * views, lets the subclass choose the current question, and then sets up the banner ad. Moving
 * between questions changes the question number kept in the base bundle. A redraw then detaches
 * and blanks every reusable view in resetLayout before the subclass's drawLayout adds them back
 * through the add...ToLayout helpers. A redraw can run at once, when a slide-in animation starts,
 * or after a delay, and an animation can end by calling a no-argument method on this activity by
 * reflection.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.valvara.base.R;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;
import com.valvara.widget.BottomButtonsBar;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class BaseQuizActivity extends BaseActivity implements Constants {

	protected final String CORRECT_ANSWER = "CORRECT_ANSWER";
	protected Answer answer;
	protected Question currentQuestion;
	protected View navigationBar;

	ScrollView scrollView;
	LinearLayout parentLayout, rootViewLayout, cellLayout;
	/**
	 * Pools of answer views, indexed by answer position. Entry i of each list holds the image, web
	 * and text variants for answer i, and createAnswerViewIfNeeded grows all three lists together,
	 * so their sizes stay equal.
	 */
	ArrayList<ImageView> answerImageViews;
	ArrayList<WebView> answerWebViews;
	ArrayList<TextView> answerTextViews;

	Typeface appRegularFont;
	AdView adView;
	TextView questionTextView, promptTextView, explanationTitleView,
			explanationTextView;
	ImageView questionImageView, explanationImageView;
	WebView questionWebView, explanationWebView;
	FrameLayout explanationWebViewFrameLayout;
	BottomButtonsBar questionBottomBar;
	protected TextView questionNumberTextView;

	protected GestureDetector gestureDetector;
	/**
	 * Count of answers marked on the current question; resetSelectedAnswer sets it back to zero.
	 */
	protected int numberOfAnswersMarked = 0;

	/**
	 * Direction passed to updateQuestionCounter.
	 */
	protected enum CounterOperation {
		DECREMENT, INCREMENT;
	}

	/**
	 * appRegularFont is loaded before the reusable views are built because
	 * setQuestionAnswerPromptViews applies it to the question text view. The questions and views
	 * all exist before setCurrentQuestion runs, so anything it draws can find them.
	 */
	protected void setUpLayout(Bundle savedInstanceState) {
		setContentView(R.layout.quiz_view);
		appRegularFont = UIUtils.getFont(getAssets(),
				"fonts/Roboto-Regular.ttf");
		rootViewLayout = (LinearLayout) findViewById(R.id.rootview);
		parentLayout = (LinearLayout) findViewById(R.id.parent);
		cellLayout = (LinearLayout) findViewById(R.id.cell_layout);
		scrollView = (ScrollView) findViewById(R.id.quiz_scroll_view);

		setQuestionsForTest();
		setTopAndBottomBars();
		setQuestionAnswerPromptViews();
		setQuestionNumberTextView();

		setCurrentQuestion();

		handleAds();
	}

	/**
	 * The navigation bar is inflated with no parent, and neither bar is added to a layout here.
	 * Both get a height of 44dp, converted to pixels for the display's density.
	 */
	protected void setTopAndBottomBars() {
		navigationBar = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.navigation_bar, null);
		navigationBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, UIUtils.convertDPToPixels(
						getResources().getDisplayMetrics(), 44)));
		TextView title = (TextView) navigationBar.findViewById(R.id.txtTitle);
		title.setText(getBaseBundle().getTopic().getTitle());
		title.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
		title.setShadowLayer(1, 0, 1,
				ApplicationDetails.getNavigationBarTitleTextShadowColor());

		Typeface font = UIUtils.getFont(getAssets(),
				"fonts/Roboto-Bold.ttf");
		title.setTypeface(font);

		questionBottomBar = new BottomButtonsBar(this);
		questionBottomBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, UIUtils.convertDPToPixels(
						getResources().getDisplayMetrics(), 44)));
	}

	/**
	 * Turns the pending question ids in the base bundle into Question objects on the topic, then
	 * clears the ids so a later call skips the load. If the load throws, the clearing step is
	 * never reached, the ids stay in place, and the exception reports itself against this
	 * activity.
	 */
	private void setQuestionsForTest() {
		try {
			if (getBaseBundle().getQuestionIdsForTest() != null) {
				getBaseBundle().getTopic().setQuestionsForTest(
						DataHandler.populateQuestions(getBaseBundle()
								.getQuestionIdsForTest(), this));
				getBaseBundle().setQuestionIdsForTest(null);
			}
		} catch (ValvaraException e) {
			e.handleMe(this);
		}
	}

	protected abstract void setCurrentQuestion();

	/**
	 * Moves the question number in the base bundle by one and calls setCurrentQuestion to pick up
	 * the new question. The number is not range-checked here, so callers must keep it inside the
	 * question list. Any other operation value leaves the number unchanged but still re-runs
	 * setCurrentQuestion.
	 */
	protected void updateQuestionCounter(CounterOperation operation) {
		if (operation == CounterOperation.INCREMENT) {
			getBaseBundle().setCurrentQuestionNumber(
					getBaseBundle().getCurrentQuestionNumber() + 1);
		} else if (operation == CounterOperation.DECREMENT) {
			getBaseBundle().setCurrentQuestionNumber(
					getBaseBundle().getCurrentQuestionNumber() - 1);
		}

		setCurrentQuestion();
	}

	/**
	 * Appends the question to cellLayout: the graphic first, if there is one, and then the text as
	 * either an HTML web view or a plain text view. It returns the view that shows the text.
	 */
	protected View addQuestionToLayout() throws ValvaraException {
		if (Utils.isNotNull(currentQuestion.getGraphic())) {
			questionImageView.setImageBitmap(UIUtils.getGraphics(
					currentQuestion.getGraphic(), true, this));
			questionImageView.setVisibility(View.VISIBLE);
			cellLayout.addView(questionImageView);
		}

		View view;
		if (currentQuestion.isContainsHTML()) {
			String text = UIUtils.getHtmlText(currentQuestion.getText(),
					ApplicationDetails.getWebViewMinimumCellHeightInPixels(this),
					true, this);

			questionWebView.loadDataWithBaseURL("file:///android_asset/", text,
					"text/html", "utf-8", null);
			questionWebView.setVisibility(View.VISIBLE);
			cellLayout.addView(questionWebView);
			view = questionWebView;
		} else {
			questionTextView.setText(currentQuestion.getText());
			questionTextView.setVisibility(View.VISIBLE);

			// The height is computed up front from the text, the minimum cell height, the font
			// size and the font, using padding of 3 on each side to match questionTextView's own
			// padding. It is then fixed in the layout params, so the cell has its size before
			// layout runs.
			int height = UIUtils.getPlainTextHeight(this,
					currentQuestion.getText(), ApplicationDetails.getQuestionMinimumCellHeightInPixels(this),
					ApplicationDetails.getQuestionFontSizeInSP(this), appRegularFont, 3, 3, 3, 3);
			cellLayout.addView(questionTextView, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height));
			view = questionTextView;
		}
		return view;
	}

	/**
	 * The prompt is added only when the question states how many answers to mark; its text comes
	 * from that value's text field.
	 */
	protected void addPromptToLayout() {
		if (currentQuestion.getNumberOfAnswersToMark() != null) {
			promptTextView.setText(currentQuestion.getNumberOfAnswersToMark().text);
			promptTextView.setVisibility(View.VISIBLE);
			cellLayout.addView(promptTextView);
		}
	}

	/**
	 * Shows answer i using the pooled views at index i, so answers must be requested in order from
	 * 0 (see createAnswerViewIfNeeded). A graphic takes priority over HTML, and HTML over plain
	 * text. The chosen view gets id i so that resetSelectedAnswer can find it later with
	 * cellLayout.findViewById(i). For example, answer i = 2 with no graphic and no HTML uses
	 * answerTextViews.get(2), with id 2 and a height from getPlainTextHeight using padding 5 per
	 * side.
	 */
	protected View addAnswerToLayout(Answer answer, int i) throws ValvaraException {
		createAnswerViewIfNeeded(i);

		View view;
		if (Utils.isNotNull(answer.getGraphic())) {
			answerImageViews.get(i).setImageBitmap(
					UIUtils.getGraphics(answer.getGraphic(), false, this));
			answerImageViews.get(i).setId(i);
			answerImageViews.get(i).setVisibility(View.VISIBLE);
			cellLayout.addView(answerImageViews.get(i));
			view = answerImageViews.get(i);
		} else if (answer.isContainsHTML()) {
			String text = UIUtils.getHtmlText(answer.getText(),
					ApplicationDetails.getAnswerMinimumCellHeightInPixels(this), false, this);

			answerWebViews.get(i).setId(i);
			answerWebViews.get(i).loadDataWithBaseURL("file:///android_asset/", text,
					"text/html", "utf-8", null);
			answerWebViews.get(i).setVisibility(View.VISIBLE);

			// The web view's height is estimated by UIUtils from the answer text, the minimum cell
			// height, the web view font size and padding of 5 per side. It is fixed in the layout
			// params because the page loads after this method returns.
			int height = UIUtils.getHtmlHeightWithoutTags(this, answer.getText(),
					ApplicationDetails.getAnswerMinimumCellHeightInPixels(this),
					ApplicationDetails.getWebViewFontSizeInSP(this), appRegularFont, 5, 5, 5, 5);

			cellLayout.addView(answerWebViews.get(i), new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height));
			view = answerWebViews.get(i);
		} else {
			answerTextViews.get(i).setText(answer.getText());
			answerTextViews.get(i).setId(i);
			answerTextViews.get(i).setVisibility(View.VISIBLE);
			int height = UIUtils.getPlainTextHeight(this, answer.getText(),
					ApplicationDetails.getAnswerMinimumCellHeightInPixels(this),
					ApplicationDetails.getAnswerFontSizeInSP(this), appRegularFont,
					5, 5, 5, 5);
			cellLayout.addView(answerTextViews.get(i), new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height));
			view = answerTextViews.get(i);
		}
		return view;
	}

	/**
	 * Does nothing when the question has no explanation. While the testing phase is active, the
	 * title also shows the question id.
	 */
	protected void addExplanationToLayout() throws ValvaraException {
		if (currentQuestion.getExplanation() != null) {

			String explanation = "Explanation";
			if(ApplicationDetails.isTestingPhaseActive()) {
				explanation = "Explanation " + currentQuestion.getQid();
			}
			explanationTitleView.setText(explanation);
			if (ApplicationDetails.hasCustomQuestionScreen()
					&& !UIUtils.isScreenLayoutSizeBig(this)) {
				explanationTitleView.setVisibility(View.GONE);
			} else {
				explanationTitleView.setVisibility(View.VISIBLE);
			}
			// The title is added even when it is GONE. It then takes no space, but it is attached
			// like the other explanation views, and resetLayout detaches it along with them.
			cellLayout.addView(explanationTitleView,
					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));

			if (currentQuestion.getExplanation().getGraphic() != null) {
				Bitmap bitmap = UIUtils.getGraphics(currentQuestion.getExplanation()
						.getGraphic(), true, this);

				// A null bitmap leaves the image view empty, but the view is still added and made
				// visible.
				if (bitmap != null) {
					explanationImageView.setImageBitmap(bitmap);
				}
				cellLayout.addView(explanationImageView);
				explanationImageView.setVisibility(View.VISIBLE);
			}

			if (currentQuestion.getExplanation().isContainsHTML()) {
				String text = UIUtils.getHtmlText(currentQuestion.getExplanation()
						.getText(),
						ApplicationDetails.getQuestionMinimumCellHeightInPixels(this),
						false, this);

				explanationWebView.loadDataWithBaseURL("file:///android_asset/",
						text, "text/html", "utf-8", null);

				explanationWebView.setVisibility(View.VISIBLE);
				explanationWebViewFrameLayout.setVisibility(View.VISIBLE);
				// Only the frame is attached. The web view stays inside it as a child from
				// setExplanationViews, so adding and removing the frame carries the web view
				// along.
				cellLayout.addView(explanationWebViewFrameLayout,
						new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
			} else {
				explanationTextView.setText(currentQuestion.getExplanation()
						.getText());
				explanationTextView.setVisibility(View.VISIBLE);
				if (ApplicationDetails.hasCustomQuestionScreen()
						&& !UIUtils.isScreenLayoutSizeBig(this)) {
					// setTextSize(float) takes sp units, which matches the font size getter's
					// name.
					explanationTextView.setTextSize(ApplicationDetails.getQuestionFontSizeInSP(this));
				}
				cellLayout.addView(explanationTextView,
						new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Builds the explanation views once. resetLayout checks explanationTitleView for null to tell
	 * whether they exist, so this must run before addExplanationToLayout, and the views are only
	 * cleared after it has run.
	 */
	protected void setExplanationViews() {
		explanationTitleView = new TextView(this);
		explanationTitleView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		explanationTitleView.setTextColor(Color.BLACK);
		explanationTitleView.setBackgroundResource(R.drawable.prompt_back);
		explanationTitleView.setPadding(10, 0, 10, 0);
		explanationTitleView.setGravity(Gravity.LEFT);
		explanationTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		Typeface promptFont = UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf");
		explanationTitleView.setTypeface(promptFont);

		explanationImageView = new ImageView(this);
		explanationImageView.setAdjustViewBounds(true);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 20, 10, 10);
		explanationImageView.setLayoutParams(params);

		explanationWebView = new WebView(this); 
		explanationWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		explanationWebView.setBackgroundColor(Color.TRANSPARENT);
		explanationWebView.setPadding(0, 10, 0, 15);

		explanationWebViewFrameLayout = new FrameLayout(this);
		explanationWebViewFrameLayout.setPadding(5, 10, 5, 10);
		explanationWebViewFrameLayout.addView(explanationWebView);

		explanationTextView = new TextView(this); 
		explanationTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		explanationTextView.setTextColor(ApplicationDetails.getAnswerCellTextColor());
		explanationTextView.setPadding(15, 10, 15, 18);
		explanationTextView.setGravity(ApplicationDetails.getExplanationTextAlignment());
		explanationTextView.setTextSize(ApplicationDetails.getQuestionFontSizeInSP(this));
		explanationTextView.setTypeface(appRegularFont);
	}

	/**
	 * Pooled views must be detached before they are added again, because a view that already has a
	 * parent cannot be added to another ViewGroup.
	 */
	protected void removeViewFromParent(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Unhooks the background's callback, recycles the bitmap behind a BitmapDrawable, and empties
	 * the view. A recycled bitmap cannot be drawn again, so the bitmap must not be shown anywhere
	 * else. Drawables of other types are left in place.
	 */
	protected void clearImage(ImageView view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		Drawable drawable = view.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			final Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null) {
				b.recycle();
			}
			view.setImageBitmap(null);
		}
	}

	/**
	 * The slide-in animation redraws the layout when it starts (see getAnimation) and, when it
	 * ends, invokes the given method if there is one.
	 */
	protected void refreshLayout(Page whichPage, Method methodToExecuteOnAnimationEnd) {
		Animation animation = getAnimation(whichPage,
				methodToExecuteOnAnimationEnd);
		cellLayout.setAnimation(animation);
		cellLayout.startAnimation(animation);
	}

	/**
	 * Redraws at once with no animation, using the same steps as onAnimationStart: reset, scroll
	 * to the top, draw.
	 */
	protected void refreshLayout(Page whichPage) {
		resetLayout();
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		try {
			drawLayout();
		} catch (ValvaraException e) {
			e.handleMe(" for question " + currentQuestion.getQid());
		}
	}

	/**
	 * Setting the start time in the future holds the animation, and so the redraw done in
	 * onAnimationStart, back by startDelay milliseconds. startAnimation would reset that start
	 * time to the first frame, so the animation is only set and the view invalidated.
	 */
	protected void refreshLayout(Page whichPage, long startDelay) {
		Animation animation = getAnimation(whichPage, null);
		animation.setStartTime(AnimationUtils.currentAnimationTimeMillis()
				+ startDelay);
		cellLayout.setAnimation(animation);
		cellLayout.invalidate();
	}

	protected abstract void drawLayout() throws ValvaraException;

	/**
	 * makeInAnimation's second argument is true for every page except NEXT, so NEXT slides in from
	 * the right and all other pages slide in from the left. The animation lasts 300 ms,
	 * accelerates with factor 0.5, and with fillAfter false it keeps no transform once it
	 * finishes.
	 */
	protected Animation getAnimation(Page whichPage, Method methodToExecuteOnAnimationEnd) {
		Animation animation = AnimationUtils.makeInAnimation(this,
				Constants.Page.NEXT != whichPage);
		animation.setDuration(300);
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateInterpolator(0.5f));
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The reset comes before the draw so that pooled views are detached before
				// drawLayout adds them again; scrolling up makes the new question start at the
				// top.
				resetLayout();
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				try {
					drawLayout();
				} catch (ValvaraException e) {
					e.handleMe(" for question " + currentQuestion.getQid());
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					// The method is invoked reflectively on this activity with no arguments, so it
					// must take none; any failure is reported through ValvaraException.
					if (methodToExecuteOnAnimationEnd != null)
						methodToExecuteOnAnimationEnd
								.invoke(BaseQuizActivity.this);
				} catch (Exception e) {
					new ValvaraException("Unable to invoke method "
							+ methodToExecuteOnAnimationEnd.getName())
							.handleMe(BaseQuizActivity.this);
				}

			}
		});

		return animation;
	}

	/**
	 * For each selected answer, finds its cell by the id i given in addAnswerToLayout and restores
	 * a background: ans_back when explanation pop-ups or a custom question screen are on,
	 * otherwise ans_back_selected. It then clears the answer's selected flag. This relies on
	 * answer views still carrying their index ids, so it must run before resetLayout sets them to
	 * -1.
	 */
	public void resetSelectedAnswer() {
		for (int i = 0; i < currentQuestion.getAnswers().size(); i++) {
			Answer answer = currentQuestion.getAnswers().get(i);

			if (answer.isSelected()) {
				View view = cellLayout.findViewById(i);
				if (ApplicationDetails.appSupportsExplanationPopUp()
						|| ApplicationDetails.hasCustomQuestionScreen()) {
					view.setBackgroundResource(R.drawable.ans_back);
				} else {
					view.setBackgroundResource(R.drawable.ans_back_selected);
				}
				answer.setSelected(false);
			}
		}
		// Nothing is marked any more, so the count of marked answers starts again too.
		numberOfAnswersMarked = 0;
	}

	/**
	 * Consumes every trackball event by showing a dialog and returning true, so trackball input
	 * never reaches the answer cells. The OK button only closes the dialog.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		new AlertDialog.Builder(this)
				.setTitle("Attention")
				.setMessage("Please use finger to select answer cell.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

		return true;
	}

	/**
	 * Creates the reusable question, prompt and image views and the empty answer pools. It must
	 * run before any add...ToLayout or resetLayout call, because those use these fields without
	 * checking for null. Tapping the question image opens the full-screen view.
	 */
	protected void setQuestionAnswerPromptViews() {
		questionImageView = new ImageView(this); 
		questionImageView.setAdjustViewBounds(true);
		questionImageView.setBackgroundColor(Color.WHITE);
		questionImageView.setPadding(0, 3, 0, 3);
		questionImageView.setOnClickListener(fullscreenImagelistener);

		questionWebView = new WebView(this); 
		questionWebView.setBackgroundColor(Color.TRANSPARENT);
		questionWebView.setPadding(10, 10, 10, 10);
		questionWebView.setBackgroundResource(R.drawable.qback);
		questionWebView.setVerticalScrollBarEnabled(false);

		questionTextView = new TextView(this);
		questionTextView.setBackgroundResource(R.drawable.qback);
		questionTextView.setTextColor(ApplicationDetails.getQuestionTextColor());
		questionTextView.setPadding(3, 3, 3, 3);
		questionTextView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getQuestionFontSizeInSP(this));
		questionTextView.setTypeface(appRegularFont);

		promptTextView = new TextView(this);
		promptTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		promptTextView.setTextColor(Color.BLACK);
		promptTextView.setBackgroundResource(R.drawable.prompt_back);
		promptTextView.setPadding(10, 0, 10, 0);
		promptTextView.setGravity(Gravity.LEFT);
		promptTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

		Typeface promptFont = UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf");
		promptTextView.setTypeface(promptFont);
		promptTextView.setVisibility(View.VISIBLE);

		answerImageViews = new ArrayList<ImageView>();
		answerWebViews = new ArrayList<WebView>();
		answerTextViews = new ArrayList<TextView>();

	}

	/**
	 * Adds one new image, web and text view to the pools when i is past the end of the image list.
	 * Because it adds exactly one set per call, indices must arrive in order. For example, with a
	 * pool size of 2, i = 2 passes 2 > 1 and creates the third set; i = 1 creates nothing.
	 */
	protected void createAnswerViewIfNeeded(int i) {
		if (i > answerImageViews.size() - 1) {
			ImageView iv = new ImageView(this); 
			setAnswerCellImageViewPadding(iv);

			iv.setBackgroundResource(R.drawable.ans_back);
			iv.setAdjustViewBounds(true);
			answerImageViews.add(iv);

			WebView wv = new WebView(this); 

			wv.setBackgroundColor(Color.TRANSPARENT);
			wv.setVerticalScrollBarEnabled(false);
			wv.setBackgroundResource(R.drawable.ans_back);
			
			answerWebViews.add(wv);

			TextView tv = new TextView(this); 
			tv.setBackgroundResource(R.drawable.ans_back);
			tv.setTextColor(ApplicationDetails.getAnswerCellTextColor());
			tv.setPadding(5, 5, 5, 5);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getAnswerFontSizeInSP(this));
			tv.setTypeface(appRegularFont);
			answerTextViews.add(tv);
		}
	}
	
	protected abstract void setAnswerCellImageViewPadding(ImageView iv);
	
	/**
	 * Opens the current question full screen; failures are reported with the question id.
	 */
	protected final View.OnClickListener fullscreenImagelistener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				UIUtils.showFullScreen(BaseQuizActivity.this, currentQuestion);
			} catch (ValvaraException e) {
				e.handleMe(" for question " + currentQuestion.getQid());
			}
		}
	};

	protected abstract void setOnTouchListener(LinearLayout view);

	/**
	 * Runs only when ads are supported and this is not the full version. Any previous ad view is
	 * destroyed and the container emptied before a new one is made. The size depends on screen
	 * class and orientation: on big screens, IAB_BANNER in portrait and IAB_LEADERBOARD in
	 * landscape; otherwise BANNER in portrait and IAB_BANNER in landscape.
	 */
	protected void handleAds() {
		if (ApplicationDetails.isInAppAdsSupported() && !Utils.isFullVersion(this)) {
			LinearLayout ad = (LinearLayout) findViewById(R.id.ad);
			ad.setVisibility(View.VISIBLE);

			// The previous orientation's ad view is destroyed as well as detached.
			if (adView != null)
				adView.destroy();
			if (ad != null)
				ad.removeAllViews();

			if(UIUtils.isScreenLayoutSizeBig(this)) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					adView = new AdView(this, com.google.ads.AdSize.IAB_BANNER,
							ApplicationDetails.getAdMobProductID());
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					adView = new AdView(this, com.google.ads.AdSize.IAB_LEADERBOARD,
							ApplicationDetails.getAdMobProductID());
				}
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					adView = new AdView(this, com.google.ads.AdSize.BANNER,
							ApplicationDetails.getAdMobProductID());
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					adView = new AdView(this, com.google.ads.AdSize.IAB_BANNER,
							ApplicationDetails.getAdMobProductID());
				}
			}

			if (adView != null) {
				adView.loadAd(new AdRequest());
				ad.addView(adView);
			}

			adView.setAdListener(adListener);
		}
	}

	/**
	 * When an ad arrives, the ad container gets a tiled background; the other callbacks do
	 * nothing.
	 */
	AdListener adListener = new AdListener() {
		@Override
		public void onReceiveAd(Ad arg0) {
			findViewById(R.id.ad).setBackgroundResource(R.drawable.ad_tile_background);
		}

		@Override
		public void onPresentScreen(Ad arg0) {
		}

		@Override
		public void onLeaveApplication(Ad arg0) {

		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

		}

		@Override
		public void onDismissScreen(Ad arg0) {

		}

	};	

	/**
	 * Rebuilds the ad so its size matches the new orientation. The platform calls this only for
	 * configuration changes the activity declares it handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleAds();
	}

	/**
	 * Releases the ad view's resources along with the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
		parentLayout = null;
	}

	/**
	 * Returns every pooled view to a blank, hidden, detached state. Answer ids go back to -1, so
	 * findViewById(i) cannot match a leftover cell, and backgrounds go back to ans_back to undo
	 * any selection highlight. The explanation block is skipped until setExplanationViews has
	 * created those views.
	 */
	protected void resetLayout() {
		removeViewFromParent(promptTextView);

		clearImage(questionImageView);
		// clearImage empties only BitmapDrawables, so this call also clears images of any other
		// drawable type.
		questionImageView.setImageBitmap(null);
		questionImageView.setVisibility(View.GONE);
		removeViewFromParent(questionImageView);

		questionWebView.clearView();
		questionWebView.setVisibility(View.GONE);
		removeViewFromParent(questionWebView);

		questionTextView.setText(null);
		questionTextView.setVisibility(View.GONE);
		removeViewFromParent(questionTextView);

		for (TextView tv : answerTextViews) {
			tv.setTag(null);
			tv.setText(null);
			tv.setVisibility(View.GONE);
			tv.setId(-1);
			tv.setBackgroundResource(R.drawable.ans_back);
			removeViewFromParent(tv);
		}

		for (WebView wv : answerWebViews) {
			wv.setTag(null);
			wv.clearView();
			wv.setVisibility(View.GONE);
			wv.setId(-1);
			wv.setBackgroundResource(R.drawable.ans_back);
			removeViewFromParent(wv);
		}

		for (ImageView iv : answerImageViews) {
			iv.setTag(null);
			iv.setVisibility(View.GONE);
			iv.setId(-1);
			iv.setBackgroundResource(R.drawable.ans_back);
			clearImage(iv);
			removeViewFromParent(iv);
		}

		if (explanationTitleView != null) {
			clearImage(explanationImageView);
			explanationImageView.setImageBitmap(null);
			explanationImageView.setVisibility(View.GONE);
			removeViewFromParent(explanationImageView);

			explanationWebView.clearView();
			explanationWebView.setVisibility(View.GONE);
			explanationWebViewFrameLayout.setVisibility(View.GONE);
			removeViewFromParent(explanationWebViewFrameLayout);

			explanationTextView.setText(null);
			explanationTextView.setVisibility(View.GONE);
			removeViewFromParent(explanationTextView);

			explanationTitleView.setText(null);
			explanationTitleView.setVisibility(View.GONE);
			removeViewFromParent(explanationTitleView);
		}
	}

	protected void modifyCurrentQuestion() {
		// Override me to modify question
	}
	
	protected abstract void setQuestionNumberTextView();
	
	/**
	 * Prints the measured heights. When the loaded content is shorter than 230, it puts the web
	 * view back at the same child index with a fixed height of 230 px and the ans_back_selected
	 * background. For example, a content height of 180 is raised to 230, while 300 leaves the view
	 * unchanged. The web view must already be attached, because its parent is used without a null
	 * check.
	 */
	protected void redrawQuestionWebView() {
		System.out.println(currentQuestion.getQid()+"\t content height="+questionWebView.getContentHeight()+", webview height="+questionWebView.getHeight());
		// Enforce a minimum height for short question content
		if(questionWebView.getContentHeight()<230) {
			ViewGroup parent = (ViewGroup) questionWebView.getParent();
			int index = parent.indexOfChild(questionWebView);
			parent.removeView(questionWebView);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 230);
			questionWebView.setBackgroundResource(R.drawable.ans_back_selected);
			parent.addView(questionWebView, index, params);

			questionImageView.requestLayout();
		}
	}

}
