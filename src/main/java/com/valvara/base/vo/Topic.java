/*
 * A serializable model of one quiz topic. It holds the topic's titles, description, level, lesson
 * and PDF data, an example image id, and the questions chosen for a test. It also records which
 * question IDs exist overall and which were answered correctly or incorrectly. Two helpers compute
 * derived values: one maps a topic name to a drawable resource id, and the other works out
 * unattempted IDs from three ID lists passed in.
 */
package com.valvara.base.vo;

import android.content.Context;

import java.util.ArrayList;

public class Topic extends BaseVO  {

	private static final long serialVersionUID = -8265077253079890717L;
	
	/**
	 * Leaves strings null and numbers zero, while the list fields still start as empty lists from
	 * their initializers.
	 */
	public Topic() {
		
	}
	
	/**
	 * Sets only the two titles; everything else keeps its default.
	 */
	public Topic(final String mainTitle, final String title) {
		this.mainTitle = mainTitle;
		this.title = title;
	}
	
	private String level;
	
	private boolean hasLessons;
		
	private String associatedPDF;
	
	/**
	 * Relies only on its arguments, not on instance fields, and throws NullPointerException if
	 * topicName is null. The order matters: "_-_" collapses before single hyphens become
	 * underscores, so "a - b" ends as "a_b" rather than "a___b". Example: "3D Shapes & Solids
	 * (Basic)" becomes "three_d_shapes_and_solids_basic".
	 */
	public int getTopicIconId(Context context, String topicName) {
		
		//Turn the topic name into a drawable resource name
		String imageName = topicName.toLowerCase().replaceAll(" ", "_").replaceAll("&", "and").replaceAll(",", "")
			.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("_-_", "_").replaceAll("2d", "two_d").replaceAll("3d", "three_d")
			.replaceAll("-", "_");
	    
	    // With a null defType, the "drawable/" prefix tells getIdentifier which resource type to
	    // search.
	    String uri = "drawable/" + imageName;
	    
		//0 when no matching drawable exists
		return context.getResources().getIdentifier(uri, null, context.getPackageName());
	}	
		
	public ArrayList<String> getMergedTopics() {
		return mergedTopics;
	}

	public void setMergedTopics(ArrayList<String> mergedTopics) {
		this.mergedTopics = mergedTopics;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Question> getQuestionsForTest() {
		return questionsForTest;
	}

	public void setQuestionsForTest(ArrayList<Question> questions) {
		this.questionsForTest = questions;
	}

	/**
	 * Each list starts empty, so its getter returns a non-null list unless a setter stores null.
	 */
	private ArrayList<Question> questionsForTest = new ArrayList<Question>();
	
	public ArrayList<String> mergedTopics = new ArrayList<String>();

	private String title;
	
	private String description;
	
	private ArrayList<String> allQuestionIds = new ArrayList<String>();
	
	private ArrayList<String> correctQuestionIds = new ArrayList<String>();
	
	private ArrayList<String> incorrectQuestionIds = new ArrayList<String>();
	
	private float timeTaken;
	
	private int requiredQuestions;
	
	private int exampleImage;
	
	private String mainTitle;
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<String> getAllQuestionIds() {
		return allQuestionIds;
	}

	public void setAllQuestionIds(ArrayList<String> allQuestionIds) {
		this.allQuestionIds = allQuestionIds;
	}
	
	public ArrayList<String> getCorrectQuestionIds() {
		return correctQuestionIds;
	}

	public void setCorrectQuestionIds(ArrayList<String> correctQuestionIds) {
		this.correctQuestionIds = correctQuestionIds;
	}

	public ArrayList<String> getIncorrectQuestionIds() {
		return incorrectQuestionIds;
	}

	public void setIncorrectQuestionIds(ArrayList<String> incorrectQuestionIds) {
		this.incorrectQuestionIds = incorrectQuestionIds;
	}

	public float getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(float timeTaken) {
		this.timeTaken = timeTaken;
	}

	public int getRequiredQuestions() {
		return requiredQuestions;
	}

	public void setRequiredQuestions(int requiredQuestions) {
		this.requiredQuestions = requiredQuestions;
	}

	public int getExampleImage() {
		return exampleImage;
	}

	public void setExampleImage(int exampleImage) {
		this.exampleImage = exampleImage;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getLevel() {
		return level;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}

	public boolean getHasLessons() {
		return hasLessons;
	}
	
	public void setHasLessons(boolean hasLessons) {
		this.hasLessons = hasLessons;
	}

	public String getAssociatedPDF() {
		return associatedPDF;
	}

	public void setAssociatedPDF(String associatedPDF) {
		this.associatedPDF = associatedPDF;
	}
	
	/**
	 * Uses only its arguments, not this topic's fields. Each removal takes away only the first
	 * equal entry, so a duplicated ID in allQuesIds stays once per extra copy, and IDs missing
	 * from it are ignored. Example: all [a,b,c,d], correct [b] and incorrect [d,x] give [a,c].
	 */
	public ArrayList<String> getUnattemptedQuestionIds(ArrayList<String> allQuesIds,	ArrayList<String> correctQuesIds, ArrayList<String> incorrectQuesIds) {
		
		// Works on a copy, so the caller's allQuesIds list is not modified.
		ArrayList<String> unattemptedQuestions = new ArrayList<String>(allQuesIds);
		
		for (int i = 0; i < correctQuesIds.size(); i++) {
			unattemptedQuestions.remove(correctQuesIds.get(i));
		}
	
		for (int i = 0; i < incorrectQuesIds.size(); i++) {
			unattemptedQuestions.remove(incorrectQuesIds.get(i));
		}
	
		return unattemptedQuestions;		
	}
	
}
