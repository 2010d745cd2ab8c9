/*
 * Tests ResultsActivity's score line, counts, tile filters, saved statistics and the review it
 * opens. One test reaches it through a real quiz run with the main looper's clock advanced between
 * answers; the others build its intent from questions parsed by XMLParser, marked by the mark and
 * rightFirst helpers and attached to a topic. Saved statistics are read back through DataHandler
 * to check which ids end up correct or incorrect.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.XMLParser;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Topic;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

	private static ResultsActivity open(Intent intent) {
		// setup() and an idle let the activity finish its start-up work before any field is read.
		ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	private static String text(ResultsActivity results, int id) {
		return ((TextView) results.findViewById(id)).getText().toString();
	}

	private static int tilesAfter(ResultsActivity results, int segment) {
		results.findViewById(segment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A grid with no adapter counts as zero tiles.
		return results.resultTypeGridView.getAdapter() == null ? 0 : results.resultTypeGridView.getAdapter().getCount();
	}

	@Test
	public void finishedQuizShowsScoreTimeFilteredTilesSavesStatsAndOpensReview() throws Exception {
		QuizActivity quiz = QuizActivityTest.start("Heart", "q001", "q003", "q002");
		// About 5 s go to the first question, 7 s to the second and 1 s to the third before it is
		// skipped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		QuizActivityTest.answer(quiz, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		QuizActivityTest.answer(quiz, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		quiz.questionBottomBar.getSkipButton().performClick();

		ResultsActivity results = open(shadowOf(quiz).getNextStartedActivity());
		assertEquals("Heart", text(results, R.id.title_heading_text));
		// The time is the sum of the tiles' times (the first question's count began during start-up).
		int seconds = 0;
		for (int i = 0; i < 3; i++) {
			// substring(8) drops the 8-character "Time 00:" prefix, so "Time 00:07" yields 7.
			seconds += Integer.parseInt(((TextView) results.resultTypeGridView.getChildAt(i).findViewById(R.id.time_text)).getText().toString().substring(8));
		}
		assertTrue(seconds >= 13 && seconds <= 14);
		// 1 right of 3 gives 33%; seconds is 13 or 14, so it fills the two-digit field as written.
		assertEquals("Score : 01/03 (33%)     Time : 00:" + seconds + " Mins", text(results, R.id.score_text));
		assertEquals(3, results.resultTypeGridView.getAdapter().getCount());
		// The segment text carries a leading space before the count.
		assertEquals(" 1", text(results, R.id.skipped_questions_button));
		// Each filter shows only its own tiles: one correct, one incorrect, one skipped, and all
		// three again last.
		assertEquals(1, tilesAfter(results, R.id.correct_questions_button));
		assertEquals(1, tilesAfter(results, R.id.incorrect_questions_button));
		assertEquals(1, tilesAfter(results, R.id.skipped_questions_button));
		assertEquals(3, tilesAfter(results, R.id.all_questions_button));

		Topic heart = DataHandler.getTopic("Circulatory System", "Heart", results);
		ArrayList<Question> asked = results.getBaseBundle().getTopic().getQuestionsForTest();
		// Statistics are saved per topic: the first question's id as correct, the second's as
		// incorrect, and one test taken.
		assertEquals(Arrays.asList(asked.get(0).getQid()), DataHandler.getCorrectQuestionIdsFromTestStatistics(results, heart));
		assertEquals(Arrays.asList(asked.get(1).getQid()), DataHandler.getIncorrectQuestionIdsFromTestStatistics(results, heart));
		assertEquals(1, DataHandler.getNumberOfTestsTakenUntilNow(results, heart));

		// The tile of the second question (the wrong one) opens the review at that question.
		GridView grid = results.resultTypeGridView;
		assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.q_number_text)).getText().toString());
		assertEquals("Time 00:07", ((TextView) grid.getChildAt(1).findViewById(R.id.time_text)).getText().toString());
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent review = shadowOf(results).getNextStartedActivity();
		assertEquals(QuizDetailsActivity.class.getName(), review.getComponent().getClassName());
		BaseBundle bundle = (BaseBundle) review.getSerializableExtra("BUNDLE_KEY");
		// The question number is 1-based, so tile position 1 opens at question 2.
		assertEquals(2, bundle.getCurrentQuestionNumber());
		// The review can page over all three positions because the all filter was the last one
		// chosen.
		assertEquals(Arrays.asList(0, 1, 2), bundle.getQuestionPositionsForReview());

		results.findViewById(R.id.resultButtonHome).performClick();
		assertTrue(results.isFinishing());
	}

	@Test
	public void scoresSingleAndTwoAnswerQuestionsAndSkipsAndMovesIdsBetweenCorrectAndIncorrect() throws Exception {
		Topic topic = DataHandler.getTopic("Circulatory System", "Bloodstream", RuntimeEnvironment.getApplication());
		// Earlier statistics hold q007 as correct and q005 as incorrect, so this test can check
		// that ids move between the lists.
		topic.setCorrectQuestionIds(new ArrayList<String>(Arrays.asList("q007")));
		topic.setIncorrectQuestionIds(new ArrayList<String>(Arrays.asList("q005")));
		ArrayList<Question> questions = parse("q005", "q006", "q007", "q022", "q040", "q001");
		// q005 right; q006 both right; q007 wrong; q022 one right and one wrong (the wrong one listed
		// last); q040 one right only, then skipped; q001 skipped with nothing marked.
		mark(questions.get(0), 1, 0);
		// Both right answers of q006 are marked and no wrong one.
		mark(questions.get(1), 2, 0);
		mark(questions.get(2), 0, 1);
		// Putting q022's right answers first makes the wrong one it marks come after the right
		// one.
		rightFirst(questions.get(3));
		mark(questions.get(3), 1, 1);
		mark(questions.get(4), 1, 0);
		questions.get(4).setSkipped(true);
		questions.get(5).setSkipped(true);
		ResultsActivity results = open(topic, questions);
		// 2 correct of 6 is 33%; no time was recorded for these questions, so it shows 00:00.
		assertEquals("Score : 02/06 (33%)     Time : 00:00 Mins", text(results, R.id.score_text));
		assertEquals(" 2", text(results, R.id.correct_questions_button));
		assertEquals(" 2", text(results, R.id.incorrect_questions_button));
		// q040 and q001 count as skipped, not incorrect, even though q040 had a right answer
		// marked.
		assertEquals(" 2", text(results, R.id.skipped_questions_button));
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), results.getBaseBundle().getQuestionPositionsForReview());
		tilesAfter(results, R.id.incorrect_questions_button);
		// The incorrect filter narrows the review positions to those of q007 and q022.
		assertEquals(Arrays.asList(2, 3), results.getBaseBundle().getQuestionPositionsForReview());
		Topic saved = DataHandler.getTopic("Circulatory System", "Bloodstream", results);
		// q005 has moved from incorrect to correct and q007 from correct to incorrect.
		assertEquals(Arrays.asList("q005", "q006"), DataHandler.getCorrectQuestionIdsFromTestStatistics(results, saved));
		assertEquals(Arrays.asList("q007", "q022"), DataHandler.getIncorrectQuestionIdsFromTestStatistics(results, saved));
	}

	/** A right answer with a wrong one, or too few right ones, makes a question incorrect, and only that. */
	@Test
	public void eachAnsweredQuestionIsEitherCorrectOrIncorrect() throws Exception {
		ArrayList<Question> questions = parse("q001", "q006");
		// q001 (one to mark): its right answer, then a wrong one listed after it; q006 (two to
		// mark): one right answer only.
		rightFirst(questions.get(0));
		mark(questions.get(0), 1, 1);
		mark(questions.get(1), 1, 0);
		ResultsActivity results = open(DataHandler.getTopic("Circulatory System", "Heart", RuntimeEnvironment.getApplication()), questions);
		// 0 correct of 2 gives 0%, with both questions counted as incorrect.
		assertEquals("Score : 00/02 (0%)     Time : 00:00 Mins", text(results, R.id.score_text));
		assertEquals(" 0", text(results, R.id.correct_questions_button));
		assertEquals(" 2", text(results, R.id.incorrect_questions_button));
		// Both questions stay in the review positions as incorrect ones.
		assertEquals(Arrays.asList(0, 1), results.getBaseBundle().getQuestionPositionsForReview());
	}

	/**
	 * A new XMLParser is used for each id, and the questions are tied to no topic until open
	 * attaches them.
	 */
	private static ArrayList<Question> parse(String... ids) throws Exception {
		ArrayList<Question> questions = new ArrayList<Question>();
		for (String id : ids) {
			questions.add(new XMLParser().prepareQuestion(id, RuntimeEnvironment.getApplication()));
		}
		return questions;
	}

	/** The results of a test of these questions, as the quiz hands them on. */
	private static ResultsActivity open(Topic topic, ArrayList<Question> questions) {
		// The bundle carries only the topic, with its questions as the quiz would hand them on.
		topic.setQuestionsForTest(questions);
		BaseBundle bundle = new BaseBundle();
		bundle.setTopic(topic);
		return open(QuizActivityTest.intent(ResultsActivity.class, bundle));
	}

	/** Lists a question's right answers before its wrong ones. */
	private static void rightFirst(Question q) {
		q.getAnswers().sort(new java.util.Comparator<Answer>() {
			public int compare(Answer a, Answer b) {
				// Swapping the arguments sorts true before false, so right answers come first.
				return Boolean.compare(b.isTrueanswer(), a.isTrueanswer());
			}
		});
	}

	/** Selects the first right answers and the first wrong answers of a question. */
	private static void mark(Question q, int right, int wrong) {
		for (Answer a : q.getAnswers()) {
			// && binds tighter than ||, so each counter only counts down on its own kind of
			// answer; with mark(q, 1, 0) on answers wrong, right, wrong, only the right one is
			// selected.
			if (a.isTrueanswer() && right-- > 0 || !a.isTrueanswer() && wrong-- > 0) {
				a.setSelected(true);
			}
		}
	}
}
