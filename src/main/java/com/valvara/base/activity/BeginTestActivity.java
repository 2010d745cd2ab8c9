/*
 * Shows a topic's results as a pie chart of correct, unattempted and incorrect questions and lets
 * the user pick how many questions to take into a quiz. Tapping a slice narrows the question pool
 * to that result type, and a quick second tap on the chart resets it to all questions; the seek
 * bar then chooses the count and the start button label follows it. The pool, the seek bar and the
 * start button are shared state that onSelectionChange rewrites together. Starting shuffles the
 * pool, stores the first progress+1 ids in the base bundle for QuizActivity and closes this
 * screen. Seek bar state survives configuration changes through the base bundle, not the Android
 * Bundle.
 */
package com.valvara.base.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.layout.BeginTestLayout;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;
import java.util.Collections;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class BeginTestActivity extends BaseActivity implements
		OnSeekBarChangeListener, Constants {

	private SeekBar seekBar;
	/**
	 * Pool that the start button draws from, swapped by onSelectionChange; the seek bar maximum is
	 * always set from its size minus one outside a config restore.
	 */
	private ArrayList<String> finalQuestionIds;
	private ResultType choosenQuestionsType = ResultType.ALL;
	/**
	 * Computed once in onCreation from the all, correct and incorrect lists, then reused for the
	 * chart slice size and the UNATTEMPTED selection.
	 */
	private ArrayList<String> unAttemptedQuestionIds;
	private LinearLayout pie_chart_layout;
	private Button startButton;
	private Button unattemptedLegendIcon;
	private Button correctLegendIcon;
	private Button incorrectLegendIcon;
	private TextView unattemptedLegendText;
	private TextView correctLegendText;
	private TextView incorrectLegendText;
	private GraphicalView mChartView;

	/**
	 * OnClickListener for the notes button. Opens merged notes when the topic
	 * has merged topics, otherwise the topic notes.
	 */
	public OnClickListener notesButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getBaseBundle().getTopic().getMergedTopics() != null) {
				startActivity(getIntentWithExtras(MergedNotesActivity.class,
						getBaseBundle()));
			} else {
				startActivity(getIntentWithExtras(NotesActivity.class,
						getBaseBundle()));
			}
		}
	};

	@Override
	public void onCreation(Bundle savedInstanceState) {

		// Device and display details go to standard output only while the testing phase flag is
		// on.
		if (ApplicationDetails.isTestingPhaseActive()) {
			System.out.println(UIUtils.getDeviceInfo());
			System.out.println(UIUtils.getDisplayInfo(getResources()));
		}

		// getting different type of questions
		unAttemptedQuestionIds = getBaseBundle()
				.getTopic()
				.getUnattemptedQuestionIds(
						getBaseBundle().getTopic().getAllQuestionIds(),
						getBaseBundle().getTopic().getCorrectQuestionIds(),
						getBaseBundle().getTopic().getIncorrectQuestionIds());
		// The pool starts as all questions, matching the ALL default of choosenQuestionsType.
		finalQuestionIds = getBaseBundle().getTopic().getAllQuestionIds();

		// The content view must be set before any findViewById call below, or they would return
		// null.
		setContentView(R.layout.topic_layout);

		pie_chart_layout = (LinearLayout) findViewById(R.id.pie_chart_layout);
		UIUtils.setTopFrameHeightForChart(this, pie_chart_layout);
		correctLegendText = (TextView) findViewById(R.id.correct);
		correctLegendText.setTypeface(UIUtils.getFont(getAssets(),
				"fonts/Roboto-Regular.ttf"));
		correctLegendText.setText(PieChartColors.CORRECT.legendText);

		incorrectLegendText = (TextView) findViewById(R.id.incorrect);
		incorrectLegendText.setTypeface(UIUtils.getFont(getAssets(),
				"fonts/Roboto-Regular.ttf"));
		incorrectLegendText.setText(PieChartColors.INCORRECT.legendText);

		unattemptedLegendText = (TextView) findViewById(R.id.unAttempted);
		unattemptedLegendText.setTypeface(UIUtils.getFont(getAssets(),
				"fonts/Roboto-Regular.ttf"));
		unattemptedLegendText.setText(PieChartColors.UNATTEMPTED.legendText);

		correctLegendIcon = (Button) findViewById(R.id.round_button_green);
		incorrectLegendIcon = (Button) findViewById(R.id.round_button_red);
		unattemptedLegendIcon = (Button) findViewById(R.id.round_button_unknown);

		correctLegendIcon
				.setBackgroundDrawable(drawButton(PieChartColors.CORRECT.mainColor));

		incorrectLegendIcon
				.setBackgroundDrawable(drawButton(PieChartColors.INCORRECT.mainColor));

		unattemptedLegendIcon
				.setBackgroundDrawable(drawButton(PieChartColors.UNATTEMPTED.mainColor));

		// The dataset reads unAttemptedQuestionIds, so it has to be built after that list is
		// computed above.
		mChartView = ChartFactory.getPieChartView(BeginTestActivity.this,
				getCategoryDataset(), getCategoryRenderer());

		mChartView.setOnClickListener(mPieChartListener);
		// The touch listener returns false, so the view still handles the event and
		// mPieChartListener can fire on the same tap.
		mChartView.setOnTouchListener(mDoubleTouch);
		pie_chart_layout.addView(mChartView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The seek bar must exist before initStartButton, whose label reads its progress and max.
		initSeekBar();
		initStartButton();

		setLayout(new BeginTestLayout());
	}

	/**
	 * Builds an oval legend dot filled with the given color and outlined by a 2 pixel stroke in a
	 * fixed dark color.
	 */
	public GradientDrawable drawButton(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(2.0f);
		shape.setShape(GradientDrawable.OVAL);
		shape.setStroke(2, Color.parseColor("#1b416d"));
		return shape;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// State goes into the base bundle instead of savedInstanceState; onRestoreInstanceState
		// reads it back from there.
		getBaseBundle().setSeekBarMax(seekBar.getMax());
		getBaseBundle().setSeekBarProgress(seekBar.getProgress());
		getBaseBundle().setChoosenQuestionsType(choosenQuestionsType);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Passing true makes onSelectionChange reapply the saved max and progress rather than
		// recompute them from the list size.
		onSelectionChange(getBaseBundle().getChoosenQuestionsType(), true);
	}

	private void initSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seek);
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setMax(finalQuestionIds.size() - 1);
		// The initial count is capped near 50. For 80 questions the max is 79 and progress 49, so
		// the button reads 50/80.
		seekBar.setProgress(finalQuestionIds.size() > 50 ? 49
				: finalQuestionIds.size());
		seekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Function to create and initialize start button
	 */
	private void initStartButton() {
		Typeface questionButtonFont = UIUtils.getFont(getAssets(),
				"fonts/Roboto-Bold.ttf");
		startButton = (Button) findViewById(R.id.topic_detail_startButton);
		startButton.setTypeface(questionButtonFont);
		startButton.setTextColor(ApplicationDetails
				.getBeginTestButtonTextColor());
		startButton.setShadowLayer(1f, 0.0f, 1.0f, ApplicationDetails
				.getBeginTestButtonTextShadowColor());
		startButton.setTypeface(questionButtonFont, Typeface.BOLD);
		// Labels are one-based: progress p of max m displays as (p+1)/(m+1).
		startButton.setText(BEGIN_TEST_TEXT + (seekBar.getProgress() + 1)
				+ "/" + (seekBar.getMax() + 1));
		startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		startButton.setOnClickListener(startButtonListener);
	}

	/**
	 * Switches the questions used for the test to the chosen result type
	 * (all/correct/incorrect/unattempted) and updates seek bar and start button
	 * 
	 * @param mChoosenQuestionsType
	 * @param onConfigChange
	 *            restore the seek bar state saved before a configuration change
	 */
	public void onSelectionChange(ResultType mChoosenQuestionsType,
			boolean onConfigChange) {
		// Stays 0 only if the type matches no case, which the four listed values do not allow.
		int backgroundResourceId = 0;
		switch (mChoosenQuestionsType) {
		case ALL:
			finalQuestionIds = getBaseBundle().getTopic().getAllQuestionIds();
			backgroundResourceId = R.drawable.begin_test_button_selector;
			break;

		case CORRECT:
			finalQuestionIds = getBaseBundle().getTopic()
					.getCorrectQuestionIds();
			backgroundResourceId = R.drawable.begin_test_button_selector_green;
			break;

		case INCORRECT:
			finalQuestionIds = getBaseBundle().getTopic()
					.getIncorrectQuestionIds();
			backgroundResourceId = R.drawable.begin_test_button_selector_red;
			break;

		case UNATTEMPTED:
			// Reuses the list computed in onCreation instead of asking the topic again.
			finalQuestionIds = unAttemptedQuestionIds;
			backgroundResourceId = R.drawable.begin_test_button_selector;
			break;
		}

		choosenQuestionsType = mChoosenQuestionsType;
		// Progress is reset before the new max is applied, and each setProgress also updates the
		// label through onProgressChanged.
		seekBar.setProgress(0);

		if (onConfigChange) {
			// Restores the exact max and progress saved in onSaveInstanceState, so the user's
			// count is kept across rotation.
			seekBar.setMax(getBaseBundle().getSeekBarMax());
			seekBar.setProgress(getBaseBundle().getSeekBarProgress());
		} else {
			seekBar.setMax(finalQuestionIds.size() - 1);
			// A fresh selection selects the whole pool, e.g. 12 incorrect questions gives max 11,
			// progress 11 and the label 12/12.
			seekBar.setProgress(seekBar.getMax());
		}

		startButton.setText(BEGIN_TEST_TEXT + (seekBar.getProgress() + 1)
				+ "/" + (seekBar.getMax() + 1));
		startButton.setBackgroundResource(backgroundResourceId);
	}

	/**
	 * OnClickListener for start button. It shuffles the question and start the
	 * Activity
	 */
	protected final OnClickListener startButtonListener = new OnClickListener() {

		public void onClick(View v) {
			// Disabled first so a second tap before finish() cannot launch the quiz twice.
			startButton.setEnabled(false);
			// Shuffles the pool in place, so the ids taken below are a random subset of the
			// selected type.
			Collections.shuffle(finalQuestionIds);
			ArrayList<String> questionIds = new ArrayList<String>();
			// The bound is inclusive: progress 9 copies ids 0 to 9, ten questions in all.
			for (int k = 0; k <= seekBar.getProgress(); k++) {
				questionIds.add(finalQuestionIds.get(k));
			}
			// QuizActivity receives the chosen ids through the base bundle passed as intent
			// extras.
			getBaseBundle().setQuestionIdsForTest(questionIds);
			startActivity(getIntentWithExtras(QuizActivity.class,
					getBaseBundle()));
			finish();
		}
	};

	/**
	 * Fires for user drags and for setProgress calls made in code alike, keeping the label in
	 * step; progress 9 with max 19 reads 10/20.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		startButton.setText(BEGIN_TEST_TEXT + (progress + 1) + "/"
				+ (seekBar.getMax() + 1));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Builds the chart styling: label size by screen, no legend, fixed start angle, and one
	 * gradient series renderer per PieChartColors constant in declaration order.
	 */
	public DefaultRenderer getCategoryRenderer() {
		DefaultRenderer renderer = new DefaultRenderer();
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Bold.ttf");
		renderer.setLabelFont(font);
		int textSize = 0;

		// Large screens get 18dp text; other screens get 15dp in portrait and 12dp in landscape,
		// converted to pixels.
		if (UIUtils.isScreenLayoutSizeBig(this)) {
			textSize = UIUtils
					.convertDPToPixels(getResources().getDisplayMetrics(), 18);
		} else {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				textSize = UIUtils.convertDPToPixels(getResources()
						.getDisplayMetrics(), 15);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				textSize = UIUtils.convertDPToPixels(getResources()
						.getDisplayMetrics(), 12);
			}
		}

		renderer.setShowLegend(false);
		renderer.setLabelsTextSize(textSize);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setLegendTextSize(textSize);
		renderer.setPanEnabled(false);
		renderer.setInScroll(true);
		// Slices are drawn starting from a 315 degree angle.
		renderer.setStartAngle(315);

		renderer.setMargins(new int[] { 10, 10, 10, 10 });

		for (PieChartColors p : PieChartColors.values()) {

			SimpleSeriesRenderer r = new SimpleSeriesRenderer();

			r.setGradientEnabled(true);
			r.setGradientStart(p.gradientStartColor);
			r.setGradientStop(p.gradientStopColor);
			r.setColor(p.mainColor);
			renderer.addSeriesRenderer(r);
		}
		renderer.setShowLabels(false);
		renderer.setDisplayValues(true);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false);
		renderer.setInScroll(true);
		// Click support plus a 10 pixel selectable buffer let getCurrentSeriesAndPoint in
		// mPieChartListener find the slice under a tap.
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(10);
		return renderer;
	}

	/**
	 * Slice order here fixes the point indices read by mPieChartListener: 0 correct, 1
	 * unattempted, 2 incorrect.
	 */
	public CategorySeries getCategoryDataset() {
		CategorySeries series = new CategorySeries("Test");
		series.add(PieChartColors.CORRECT.legendText, getBaseBundle().getTopic()
				.getCorrectQuestionIds().size());
		series.add(PieChartColors.UNATTEMPTED.legendText,
				unAttemptedQuestionIds.size());
		series.add(PieChartColors.INCORRECT.legendText, getBaseBundle().getTopic()
				.getIncorrectQuestionIds().size());
		return series;
	}

	/**
	 * Counts taps across events; on the second release, if that press lasted at most MAX_DURATION,
	 * the selection goes back to ALL questions.
	 */
	public OnTouchListener mDoubleTouch = new OnTouchListener() {

		int clickCount = 0;
		long startTime;
		long duration;
		int MAX_DURATION = 100; // 100 miliseconds

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Each press records its start time and counts one more tap.
				startTime = System.currentTimeMillis();
				clickCount++;
				break;
			case MotionEvent.ACTION_UP:
				// Time measured is how long this press was held, from its down to its up.
				long time = System.currentTimeMillis() - startTime;
				duration = duration + time;
				if (clickCount == 2) {
					if (time <= MAX_DURATION) {
						onSelectionChange(ResultType.ALL, false);
					}
					// The count and total are reset after every second release, whether or not the
					// selection changed.
					clickCount = 0;
					duration = 0;
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Maps the tapped slice to a result type; taps that hit no slice leave
	 * getCurrentSeriesAndPoint null and change nothing.
	 */
	public OnClickListener mPieChartListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SeriesSelection seriesSelection = mChartView
					.getCurrentSeriesAndPoint();
			if (seriesSelection != null) {
				switch (seriesSelection.getPointIndex()) {
				case 0: // Pie slice is touched
					onSelectionChange(ResultType.CORRECT, false);
					break;
				case 1:
					onSelectionChange(ResultType.UNATTEMPTED, false);
					break;
				case 2:
					onSelectionChange(ResultType.INCORRECT, false);
					break;
				}
			}
		}
	};
}
