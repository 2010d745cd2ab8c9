/*
 * A serializable holder of the state that describes a topic session. It keeps the topic, a current
 * question number, seek-bar limits, the chosen result type, positions to review, question IDs for
 * a test, and merged-topic data. Every setter stores the given reference as is, and every getter
 * returns it, so lists are shared with whoever passed them in.
 */
package com.valvara.base.vo;

import com.valvara.base.util.Constants;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Constants is what lets ResultType be used here without qualification.
 */
public class BaseBundle extends BaseVO implements Constants, Serializable {

	private static final long serialVersionUID = -5452395655410263349L;
	
	private String subTopicTitleForMergedTopics;
	
	public String getSubTopicTitleForMergedTopics() {
		return subTopicTitleForMergedTopics;
	}

	public void setSubTopicTitleForMergedTopics(String subTopicTitleForMergedTopics) {
		this.subTopicTitleForMergedTopics = subTopicTitleForMergedTopics;
	}
	
	public ArrayList<String> getMergedTopics() {
		return mergedTopics;
	}

	public void setMergedTopics(ArrayList<String> mergedTopics) {
		this.mergedTopics = mergedTopics;
	}

	private ArrayList<String> mergedTopics;
	
	/**
	 * Starts at 1 rather than 0 on a new bundle, until a caller sets another value.
	 */
	private int currentQuestionNumber = 1;
	
	private Topic topic;
	
	private String activityName;

	public int getCurrentQuestionNumber() {
		return currentQuestionNumber;
	}

	public void setCurrentQuestionNumber(int currentQuestionNumber) {
		this.currentQuestionNumber = currentQuestionNumber;
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}
	
	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	
	/**
	 * The int argument is autoboxed into the Integer field.
	 */
	public void setSeekBarMax(int max) {
		seekBarMax = max;
	}
	
	public void setSeekBarProgress(int progress) {
		seekBarProgress = progress;
	}

	/**
	 * Boxed so it can stay null until set. Both seek-bar getters return null on a fresh bundle,
	 * and a caller that unboxes them then would throw.
	 */
	private Integer seekBarMax;
	
	private Integer seekBarProgress;

	public Integer getSeekBarMax() {
		return seekBarMax;
	}

	public Integer getSeekBarProgress() {
		return seekBarProgress;
	}

	public ResultType getChoosenQuestionsType() {
		return choosenQuestionsType;
	}

	public void setChoosenQuestionsType(ResultType choosenQuestionsType) {
		this.choosenQuestionsType = choosenQuestionsType;
	}
	
	private ResultType choosenQuestionsType;
	
	public ArrayList<Integer> getQuestionPositionsForReview() {
		return questionPositionsForReview;
	}

	public void setQuestionPositionsForReview(
			ArrayList<Integer> questionPositionsForReview) {
		this.questionPositionsForReview = questionPositionsForReview;
	}

	/**
	 * Null until set; no empty list is created by default.
	 */
	private ArrayList<Integer> questionPositionsForReview;

	public ArrayList<String> getQuestionIdsForTest() {
		return questionIdsForTest;
	}

	public void setQuestionIdsForTest(ArrayList<String> qIds) {
		this.questionIdsForTest = qIds;
	}
	
	private ArrayList<String> questionIdsForTest;
}
