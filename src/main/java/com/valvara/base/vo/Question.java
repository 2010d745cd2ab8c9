/*
 * A quiz question. Beyond QuizValue's text and graphic, it holds an id, level and topic, its list
 * of answers, an optional explanation, and how many answers are to be marked. It also records
 * whether the question was skipped and the time taken.
 */
package com.valvara.base.vo;

import com.valvara.base.util.Constants;

import java.util.ArrayList;

public class Question extends QuizValue {

	private static final long serialVersionUID = 5830942076153380412L;

	private String qid;

	private String level;

	private String topic;

	/**
	 * Each Answer holds its own correct and selected flags, so the question's right answers and
	 * marked choices live in this list rather than in fields of Question.
	 */
	private ArrayList<Answer> answers;

	private Explanation explanation;

	// null means one answer is to be marked
	private Constants.NumberOfAnswersToMark numberOfAnswersToMark;

	private boolean skipped;

	// seconds spent on the test when this question was answered
	private long timeTaken;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public ArrayList<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<Answer> answers) {
		this.answers = answers;
	}

	public Explanation getExplanation() {
		return explanation;
	}

	public void setExplanation(Explanation explanation) {
		this.explanation = explanation;
	}

	public Constants.NumberOfAnswersToMark getNumberOfAnswersToMark() {
		return numberOfAnswersToMark;
	}

	public void setNumberOfAnswersToMark(Constants.NumberOfAnswersToMark numberOfAnswersToMark) {
		this.numberOfAnswersToMark = numberOfAnswersToMark;
	}

	public boolean isSkipped() {
		return skipped;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public long getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}
}
