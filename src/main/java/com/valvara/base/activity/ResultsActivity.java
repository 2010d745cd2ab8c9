/*
 * Grades a finished quiz and shows the result sheet. Each test question is sorted into skipped,
 * correct or incorrect tiles, the score and total time are shown, and a segmented control filters
 * a grid of those tiles. createResultLayout must run before initUI, because initUI reads the tile
 * lists and score that it fills. Whenever a grid is shown, the numbers of its tiles are stored in
 * the base bundle as the review list, and tapping a tile opens QuizDetailsActivity at that tile's
 * 1-based position in the list. Grading also moves each answered question's id between the topic's
 * correct and incorrect id lists.
 */
package com.valvara.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvara.base.R;
import com.valvara.base.layout.ResultsLayout;
import com.valvara.base.provider.AppHelper;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Tile;
import com.valvara.widget.CenteredRadioImageButton;
import com.valvara.widget.SegmentedRadioGroup;
import com.valvara.widget.TilesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultsActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, Constants {

	/**
	 * Number of questions graded correct, filled in createResultLayout and read by setScore.
	 */
	int score;

	GridView resultTypeGridView;
	SegmentedRadioGroup segmentText;
	/**
	 * Every test question ends up in exactly one of these three lists, appended in question order.
	 */
	ArrayList<Tile> correctQuestionsTiles;
	ArrayList<Tile> incorrectQuestionsTiles;
	ArrayList<Tile> skippedQuestionsTiles;

	@Override
	public void onCreation(Bundle savedInstanceState) {
		createResultLayout();
		initUI();
		try {
			// Runs after initUI, so setScore has already stored the total time on the topic; the
			// skipped count comes from the graded lists.
			DataHandler.addTestStats(this, getBaseBundle().getTopic(),
					skippedQuestionsTiles.size());
		} catch (ValvaraException exception) {
			exception.handleMe(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initUI() {
		// The content view must be set before any of the findViewById calls below.
		setContentView(R.layout.tile_result_sheet);
		TextView txtTitle = (TextView) findViewById(R.id.resultTextTitle);
		Typeface typeFace = UIUtils.getFont(getAssets(),
				"fonts/Roboto-Bold.ttf");
		txtTitle.setTypeface(typeFace);
		txtTitle.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
		txtTitle.setShadowLayer(1, 0, 1, ApplicationDetails.getNavigationBarTitleTextShadowColor());
		txtTitle.setText("Results");

		TextView topicNameText = (TextView) findViewById(R.id.title_heading_text);
		topicNameText.setTypeface(UIUtils.getFont(getAssets(),
				"fonts/Roboto-Regular.ttf"));
		topicNameText.setTypeface(null, Typeface.BOLD);
		topicNameText.setText(getBaseBundle().getTopic().getTitle());

		Button button = (Button) findViewById(R.id.resultButtonHome);
		button.setOnClickListener(this);

		setLayout(new ResultsLayout());
		segmentText = (SegmentedRadioGroup) findViewById(R.id.result_segment_text);
		segmentText.setOnCheckedChangeListener(this);

		CenteredRadioImageButton allQuestionsButton = (CenteredRadioImageButton) findViewById(R.id.all_questions_button);
		// Each segment label is a leading space plus a count; the all count is the number of test
		// questions, which equals the sum of the other three lists.
		allQuestionsButton.setText(" "
				+ getBaseBundle().getTopic().getQuestionsForTest().size());
		CenteredRadioImageButton correctQuestionsButton = (CenteredRadioImageButton) findViewById(R.id.correct_questions_button);
		correctQuestionsButton.setText(" " + correctQuestionsTiles.size());
		CenteredRadioImageButton incorrectQuestionsButton = (CenteredRadioImageButton) findViewById(R.id.incorrect_questions_button);
		incorrectQuestionsButton.setText(" " + incorrectQuestionsTiles.size());
		CenteredRadioImageButton skippedQuestionsButton = (CenteredRadioImageButton) findViewById(R.id.skipped_questions_button);
		skippedQuestionsButton.setText(" " + skippedQuestionsTiles.size());

		// setTextSize(float) uses scaled pixels, so large screens get 20 sp labels.
		if (UIUtils.isScreenLayoutSizeBig(this)) {
			allQuestionsButton.setTextSize(20);
			correctQuestionsButton.setTextSize(20);
			incorrectQuestionsButton.setTextSize(20);
			skippedQuestionsButton.setTextSize(20);
		}

		resultTypeGridView = (GridView) findViewById(R.id.gridview_result);
		// The grid opens on all questions, which also sets the review list to every question.
		loadGridView(Constants.ResultType.ALL);
		setScore();
	}

	private void setScore() {
		// Set score part view
		TextView scoreText = (TextView) findViewById(R.id.score_text);

		// Calculate time taken on test and mark it on topic
		long timeTaken = 0;
		// The summed values are treated as seconds by the formatting below.
		for (int i = 0; i < getBaseBundle().getTopic().getQuestionsForTest().size(); i++) {
			timeTaken += getBaseBundle().getTopic().getQuestionsForTest()
					.get(i).getTimeTaken();
		}
		getBaseBundle().getTopic().setTimeTaken(timeTaken);

		// Extract min from seconds
		long minutes = timeTaken / 60;
		// 125 seconds gives 2 minutes and 5 seconds, shown as "02:05"; minutes past 99 simply
		// print more digits.
		long sec = timeTaken % 60;
		String displayTime = new StringBuilder()
				.append(minutes < 10 ? "0" + minutes : minutes)
				.append(":")
				.append(sec < 10 ? "0" + sec : sec)
				.toString();

		// Score and question count are zero-padded to two digits, so 7 correct out of 12 reads
		// "07/12".
		String displayScore = new StringBuilder()
				.append(score < 10 ? "0" + score : score)
				.append("/")
				.append(getBaseBundle().getTopic().getQuestionsForTest().size() < 10 ? "0"
						+ getBaseBundle().getTopic().getQuestionsForTest()
								.size()
						: getBaseBundle().getTopic().getQuestionsForTest()
								.size()).toString();

		// Calculate percentage. The cast truncates, so 2 of 3 gives 66, not 67. With no questions,
		// 0/0 is NaN and the cast yields 0.
		int percentage = (int) (((float) score)
				/ getBaseBundle().getTopic().getQuestionsForTest()
						.size() * 100);

		// Concatenate Score, Percentage and Time
		String scoreString = "Score : " + displayScore + " (" + percentage
				+ "%)" + "     Time : "
				+ displayTime + " Mins";

		// The composed text goes to AppHelper.getScore with the question count, score and topic
		// title, and the view shows whatever it returns.
		scoreString = AppHelper.getScore(scoreString, getBaseBundle().getTopic()
				.getQuestionsForTest().size(), score, getBaseBundle().getTopic()
				.getTitle());

		scoreText.setTypeface(UIUtils.getFont(getAssets(),
				"fonts/Roboto-Regular.ttf"));
		scoreText.setText(scoreString);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the four segment buttons leave the grid unchanged.
		if (group == segmentText) {
			if (checkedId == R.id.all_questions_button) {
				loadGridView(Constants.ResultType.ALL);
			} else if (checkedId == R.id.correct_questions_button) {
				loadGridView(Constants.ResultType.CORRECT);
			} else if (checkedId == R.id.incorrect_questions_button) {
				loadGridView(Constants.ResultType.INCORRECT);
			} else if (checkedId == R.id.skipped_questions_button) {
				loadGridView(Constants.ResultType.SKIPPED);
			}
		}
	}

	private void loadGridView(ResultType resultType) {
		// The all view merges the three lists and sorts them by Tile's natural ordering. It passes
		// no empty message, so it always gets an adapter, even for a topic with no questions.
		if (Constants.ResultType.ALL == resultType) {
			ArrayList<Tile> allQuestionsTiles = new ArrayList<Tile>();
			allQuestionsTiles.addAll(skippedQuestionsTiles);
			allQuestionsTiles.addAll(correctQuestionsTiles);
			allQuestionsTiles.addAll(incorrectQuestionsTiles);
			Collections.sort(allQuestionsTiles);
			setGridView(allQuestionsTiles, null);
		} else if (Constants.ResultType.CORRECT == resultType) {
			setGridView(correctQuestionsTiles, "No correct answers selected");
		} else if (Constants.ResultType.INCORRECT == resultType) {
			setGridView(incorrectQuestionsTiles,
					"No incorrect answers selected");
		} else if (Constants.ResultType.SKIPPED == resultType) {
			setGridView(skippedQuestionsTiles, "No questions skipped");
		}
	}

	private final AdapterView.OnItemClickListener gridViewListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			// The grid position becomes the 1-based question number. It lines up with the review
			// list because setGridView built that list from the same tiles in the same order;
			// tapping the third tile sets number 3.
			getBaseBundle().setCurrentQuestionNumber(position + 1);
			startActivity(getIntentWithExtras(QuizDetailsActivity.class, getBaseBundle()));
		}
	};

	private void setGridView(ArrayList<Tile> tiles,
			String noQuestionsErrorMessage) {
		// A null message means the grid is shown even when empty. Otherwise an empty list clears
		// the grid and shows a centered toast; the review list keeps its previous contents, but
		// with no adapter no tile can be tapped.
		if (!tiles.isEmpty() || noQuestionsErrorMessage == null) {
			resultTypeGridView.setAdapter(new TilesAdapter(this, tiles));
			resultTypeGridView.startLayoutAnimation();
			resultTypeGridView.setOnItemClickListener(gridViewListener);
			// The review list follows the adapter's tile order, which the tap listener relies on.
			ArrayList<Integer> questionPositionsForReview = new ArrayList<Integer>();
			for (Tile tile : tiles) {
				questionPositionsForReview.add(tile.getNumber());
			}
			getBaseBundle().setQuestionPositionsForReview(
					questionPositionsForReview);
		} else {
			resultTypeGridView.setAdapter(null);
			Toast toast = Toast.makeText(this, noQuestionsErrorMessage,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void createResultLayout() {
		// The lists and score are reset first, so running this again regrades from scratch instead
		// of adding to earlier results.
		correctQuestionsTiles = new ArrayList<Tile>();
		incorrectQuestionsTiles = new ArrayList<Tile>();
		skippedQuestionsTiles = new ArrayList<Tile>();
		score = 0;
		for (int i = 0; i < getBaseBundle().getTopic().getQuestionsForTest().size(); i++) {
			Question question = getBaseBundle().getTopic().getQuestionsForTest()
					.get(i);
			if (question.isSkipped()) {
				skippedQuestionsTiles.add(new Tile(i, R.drawable.skipped_question,
						question));
			} else {
				int numberOfAnswersMarked = 0;
				// A question with no count to mark needs a single true answer.
				int numberOfAnswersToMark = 1;
				if (question.getNumberOfAnswersToMark() != null) {
					numberOfAnswersToMark = question.getNumberOfAnswersToMark().count;
				}
				List<Answer> answers = question.getAnswers();
				for (Answer answer : answers) {
					// Answers are scanned in list order. The point is given the moment the marked
					// true answers reach the count, and further true answers give no extra point,
					// since only equality scores.
					if (answer.isTrueanswer() && answer.isSelected()) {
						numberOfAnswersMarked += 1;
						if (numberOfAnswersToMark == numberOfAnswersMarked) {
							score += 1;
							correctQuestionsTiles.add(new Tile(i,
									R.drawable.correct_answer, question));
							getBaseBundle().getTopic().getIncorrectQuestionIds().remove(question.getQid());
							// The contains check keeps the id from being added twice when grading
							// is repeated.
							if (!getBaseBundle().getTopic().getCorrectQuestionIds().contains(question.getQid())) { 
								getBaseBundle().getTopic().getCorrectQuestionIds().add(question.getQid());
							}
						}
					} else if (!answer.isTrueanswer() && answer.isSelected()) {
						// A selected wrong answer voids the true answers marked before it, and takes
						// back the point they scored.
						if (numberOfAnswersMarked >= numberOfAnswersToMark) {
							// Example with two to mark: true, true, then a selected wrong answer
							// scores on the second answer and loses the point on the third. The
							// tile removed is the last one, which belongs to this question because
							// tiles are appended in question order.
							score -= 1;
							correctQuestionsTiles.remove(correctQuestionsTiles.size() - 1);
						}
						numberOfAnswersMarked = 0;
						// The first selected wrong answer ends the scan.
						break;
					}
				}
				// A wrong answer, or fewer true answers than the count to mark, makes the question
				// incorrect, so each answered question adds exactly one tile.
				if (numberOfAnswersMarked < numberOfAnswersToMark) {
					incorrectQuestionsTiles.add(new Tile(i,
							R.drawable.wrong_answer, question));
					// This also reverses the id-list update made when a question scored and then
					// lost its point.
					getBaseBundle().getTopic().getCorrectQuestionIds().remove(question.getQid());
					if (!getBaseBundle().getTopic().getIncorrectQuestionIds().contains(question.getQid())) { 
						getBaseBundle().getTopic().getIncorrectQuestionIds().add(question.getQid());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.resultButtonHome) {
			performFinishingOperation();
		}
	}

	/**
	 * Return to main activity after test completion if "MockTestTopic" launched
	 */
	@Override
	protected void performFinishingOperation() {
		super.performFinishingOperation();
		// && binds tighter than ||, so this holds when the topic title equals the mock test topic
		// name and the app type is either of the two types named.
		if (ApplicationDetails.getApplicationType().equals(
				Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN)
				&& getBaseBundle().getTopic().getTitle()
						.equals(ApplicationDetails.getMockTestTopicName())
				|| ApplicationDetails.getApplicationType().equals(
						Constants.TypeOfApp.APP_WITH_MAIN_SCREEN)
				&& getBaseBundle().getTopic().getTitle()
						.equals(ApplicationDetails.getMockTestTopicName())) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			finish();
		}
	}
}
