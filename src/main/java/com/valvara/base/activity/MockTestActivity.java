package com.valvara.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvara.base.R;
import com.valvara.base.layout.MockTestLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Activity for the mock test, displays the start button for the test and 
 * a bar graph if there are certain tests taken by him...show number of correct,
 * incorrect , skipped
 * 
 */
public class MockTestActivity extends BaseActivity implements Constants {

	/**
	 * Frame that receives the chart view; the height helper resizes it on creation and after each
	 * configuration change.
	 */
	LinearLayout topFrame;

	/**
	 * One list per result type, each holding one count per test taken, indexed by test order from
	 * 0.
	 */
	HashMap<ResultType, ArrayList<Integer>> mockTestStatistics = new HashMap<ResultType, ArrayList<Integer>>();

	/**
	 * Number of tests to chart. The sample-data branch in openChart overwrites it with the sample
	 * length.
	 */
	private int numberOfSeries;

	@Override
	protected void onCreation(Bundle savedInstanceState) {
		try {
			
			// Gets the top topic
			Topic topic = DataHandler.getTopic(getBaseBundle().getTopic()
							.getMainTitle(), getBaseBundle().getTopic()
							.getTitle(), this);

			// setting the root view and initilizing the layout
			setContentView(R.layout.mock_test_layout);

			// Must be looked up before openChart adds the chart to it and before its height is
			// set.
			topFrame = (LinearLayout) findViewById(R.id.topFrame);

			setLayout(new MockTestLayout());

			// gets the statistics for this topic
			mockTestStatistics = DataHandler.getTestStats(this,
					topic);

			// Gets the total number of tests taken for this topic until now.
			numberOfSeries = DataHandler
					.getNumberOfTestsTakenUntilNow(this, topic);

			// open the chart
			openChart();

			// After all the views are initialised then set the height of the
			// top frame for chart.
			UIUtils.setTopFrameHeightForChart(this, topFrame);

			final Button mockTestStartButton = (Button) findViewById(R.id.mockTest_startButton);

			Typeface questionButtonFont = UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf");
			mockTestStartButton.setTypeface(questionButtonFont);
			mockTestStartButton
					.setTextColor(ApplicationDetails
							.getBeginTestButtonTextColor());
			mockTestStartButton.setShadowLayer(
					1.0f,
					0.0f,
					1.0f,
					ApplicationDetails
							.getBeginTestButtonTextShadowColor());
			mockTestStartButton.setTypeface(questionButtonFont, Typeface.BOLD);
			// Shows the questions per test over the topic's question pool, e.g. max 20 and 150 ids
			// gives "Begin the Test 20/150".
			mockTestStartButton.setText(BEGIN_TEST_TEXT + ApplicationDetails.getMockTestMaxQuestions() + "/" + topic.getAllQuestionIds().size());
			mockTestStartButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			mockTestStartButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// open the
							// quiz activity
							Collections.shuffle(topic.getAllQuestionIds());

							// generating the random ids, no more than the topic has
							int questionCount = Math.min(ApplicationDetails
									.getMockTestMaxQuestions(), topic.getAllQuestionIds().size());

							// list to hold the question ids for mock test
							ArrayList<String> questionIdsForTest = new ArrayList<String>();

							// fill up the ids for the questions for test here.
							for (int k = 0; k < questionCount; k++) {
								questionIdsForTest.add(topic.getAllQuestionIds().get(k));
							}

							BaseBundle baseBundle = new BaseBundle();
							baseBundle.setTopic(topic);
							baseBundle.setQuestionIdsForTest(questionIdsForTest);

							startActivity(getIntentWithExtras(QuizActivity.class,
									baseBundle));
							// Finishing keeps this screen from staying beneath the quiz in the
							// back stack.
							finish();

						}

					});

		} catch (ValvaraException exception) {
			// Any data error skips the rest of setup, including the start button listener.
			exception.handleMe(this);
		}
		
	}

	/**
	 * Resizes the top frame holding the chart when the configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The frame height depends on the current screen size, so it is recalculated after
		// rotation.
		UIUtils.setTopFrameHeightForChart(this, topFrame);
	}

	private void openChart() {

		// Series which will be set to the dataset to show the graph
		XYSeries highScoreSeries = new XYSeries("Correct");

		// setting the incorrect series
		XYSeries incorrectScoreSeries = new XYSeries("Incorrect");

		// setting the skipped answers
		XYSeries skippedAnswersSeries = new XYSeries("Skipped");

		// Adding to the series
		if (ApplicationDetails.isStatusBarVisible()) {

			// Real results: each list in the statistics map must hold at least numberOfSeries
			// entries. The x value is the 0-based test index.
			for (int i = 0; i < numberOfSeries; i++) {

				highScoreSeries.add(i, mockTestStatistics.get(
						ResultType.CORRECT).get(i));
				incorrectScoreSeries.add(i, mockTestStatistics.get(
						ResultType.INCORRECT).get(i));
				skippedAnswersSeries.add(i, mockTestStatistics.get(
						ResultType.SKIPPED).get(i));
			}
		} else {

			// Fixed sample of six tests. Only the length of x is used, not its values.
			int x[] = { 10, 20, 30, 40, 50, 60 };
			int highScores[] = { 11, 15, 35, 42, 47, 50 };
			int highScores2[] = { 30, 25, 8, 5, 0, 0 };
			int highScores3[] = { 9, 10, 10, 3, 3, 0 };

			for (int i = 0; i < x.length; i++) {

				highScoreSeries.add(i, highScores[i]);
				incorrectScoreSeries.add(i, highScores2[i]);
				skippedAnswersSeries.add(i, highScores3[i]);
			}
			// Keeps the bar spacing, pan limits and x labels below consistent with the six sample
			// tests.
			numberOfSeries = x.length;
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// Correspondence to the series should be maintained the same as that of
		// the dataset series and the renderer series...i.e the
		// green,incorrect,white should correspond to the
		// highscore,incorrectscore,skipped.
		dataset.addSeries(highScoreSeries);
		dataset.addSeries(incorrectScoreSeries);
		dataset.addSeries(skippedAnswersSeries);

		XYSeriesRenderer highScoreRenderer = new XYSeriesRenderer();
		highScoreRenderer.setColor(Color.rgb(97, 180, 72)); // color of the bar
		highScoreRenderer.setDisplayBoundingPoints(false);
		highScoreRenderer.setFillPoints(true);
		highScoreRenderer.setLineWidth(2);
		highScoreRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		highScoreRenderer.setChartValuesTextSize(14);
		highScoreRenderer.setDisplayChartValues(true);

		XYSeriesRenderer incorrectScoreRenderer = new XYSeriesRenderer();
		incorrectScoreRenderer.setColor(Color.rgb(167, 55, 55)); // color of the
		// bar
		incorrectScoreRenderer.setDisplayBoundingPoints(false);
		incorrectScoreRenderer.setFillPoints(true);
		incorrectScoreRenderer.setLineWidth(2);
		incorrectScoreRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		incorrectScoreRenderer.setChartValuesTextSize(14);
		incorrectScoreRenderer.setDisplayChartValues(true);

		// Legend text size is 18dp on big screens and 14dp otherwise in both orientations. Any
		// other orientation value leaves it at 0.
		int textVal = 0;

		if (UIUtils.isScreenLayoutSizeBig(MockTestActivity.this)) {
			textVal = UIUtils.convertDPToPixels(this.getResources().getDisplayMetrics(), 18);
		} else {
			// checking for orientaton.
			switch (this.getResources().getConfiguration().orientation) {

			case Configuration.ORIENTATION_PORTRAIT:
				// Do stuff for portrait orientation
				textVal = UIUtils.convertDPToPixels(this.getResources().getDisplayMetrics(), 14);
				break;

			case Configuration.ORIENTATION_LANDSCAPE:
				// Do stuff for landscape orientation
				textVal = UIUtils.convertDPToPixels(this.getResources().getDisplayMetrics(), 14);
				break;

			}
		}

		XYSeriesRenderer skippedAnswersRenderer = new XYSeriesRenderer();
		// colour of the bar
		skippedAnswersRenderer
				.setColor(Color
						.parseColor(ApplicationDetails
								.getUnAttemptedEndGradientColor()));
		skippedAnswersRenderer.setDisplayBoundingPoints(false);
		skippedAnswersRenderer.setFillPoints(true);
		skippedAnswersRenderer.setLineWidth(2);
		skippedAnswersRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		skippedAnswersRenderer.setChartValuesTextSize(14);
		skippedAnswersRenderer.setDisplayChartValues(true);

		// creating the multiplt series to include the series defined above
		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setInScroll(true);
		multipleRenderer.setShowAxes(false);
		// Margins in pixels, ordered top, left, bottom, right.
		int margins[] = { 40, 65, 50, 0 };
		multipleRenderer.setMargins(margins);
		multipleRenderer.setZoomRate(0.2f);
		multipleRenderer.setZoomEnabled(false, false);

		// With only one test there is no adjacent group, so a different spacing value is used.
		if (numberOfSeries > 1) {
			multipleRenderer.setBarSpacing(0.3f);// spacing between adjacent bars
		} else {
			multipleRenderer.setBarSpacing(-0.7);
		}
		multipleRenderer.setYLabels(10);
		// Shows x from -0.5 to 5, about six test groups at once; later tests are reached by
		// horizontal panning.
		multipleRenderer.setXAxisMin(-0.50);
		multipleRenderer.setXAxisMax(5f);
		multipleRenderer.setYAxisMin(0);
		// Two units of headroom above a full score, e.g. 20 questions gives a y axis up to 22.
		multipleRenderer.setYAxisMax((float) (ApplicationDetails
				.getMockTestMaxQuestions() + 2));
		multipleRenderer.setAxisTitleTextSize(20);

		multipleRenderer.setAxesColor(Color.BLACK);
		multipleRenderer.setGridColor(Color.GRAY);

		multipleRenderer.setShowGridX(true);

		// Hides the numeric x labels so only the text labels added below are drawn.
		multipleRenderer.setXLabels(0);

		// SETTING THE TOTAL X LIMIT
		multipleRenderer.setPanEnabled(true, false);
		// Limits are minX, maxX, minY, maxY. Panning stops at the last test, e.g. 8 tests gives an
		// x limit of 8. The y limits have no effect because vertical panning is off.
		multipleRenderer.setPanLimits(new double[] { -0.5, numberOfSeries,
				0.0, numberOfSeries });

		multipleRenderer.setLegendTextSize(textVal);

		// setting the style above the axes.
		multipleRenderer.setLabelsColor(Color.BLACK);
		multipleRenderer.setLabelsTextSize(20);

		// set the x axis details
		multipleRenderer.setXLabelsColor(Color.BLACK);

		multipleRenderer.setXTitle("Tests");

		// setting the y axis details
		multipleRenderer.setYLabelsPadding(15);
		multipleRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multipleRenderer.setYLabelsColor(0, Color.BLACK);

		multipleRenderer.setYTitle("Scores");

		// Labels are 1-based: the bar group at x = 0 is shown as test "1".
		for (int i = 0; i < numberOfSeries; i++)
			multipleRenderer.addXTextLabel(i, (i + 1) + "");

		// Renderer order must match the order the series were added to the dataset.
		multipleRenderer.addSeriesRenderer(highScoreRenderer);
		multipleRenderer.addSeriesRenderer(incorrectScoreRenderer);
		multipleRenderer.addSeriesRenderer(skippedAnswersRenderer);

		// Getting a reference to BarChart, it can also be PieChart.
		// ScatterChart(ScatterPlot)
		GraphicalView mChartView = ChartFactory.getBarChartView(this, dataset,
				multipleRenderer, BarChart.Type.DEFAULT);

		// adding the chart
		topFrame.addView(mChartView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	@Override
	protected void performFinishingOperation() {
		
		// Same branching as homeButtonListener; change both together.
		if (ApplicationDetails
				.appendMainTopicForProgress()) {
			finish();
		} else {
			if (ApplicationDetails
					.getApplicationType() == TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN
					|| ApplicationDetails
							.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN) {
				Intent intent = new Intent(MockTestActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			} else {

				finish();
			}
		}
	}

	/**
	 * Same branching as performFinishingOperation; change both together.
	 */
	public View.OnClickListener homeButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (ApplicationDetails.appendMainTopicForProgress()) {
				finish();
			} else {
				if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN
						|| ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN) {
					Intent intent = new Intent(MockTestActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {

					finish();
				}
			}
		}
	};
}
