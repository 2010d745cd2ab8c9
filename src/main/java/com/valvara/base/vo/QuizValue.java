/*
 * Plain bean shared by Question, Answer and Explanation. The two flags only record what the text
 * holds, and nothing here checks them against it.
 */
package com.valvara.base.vo;

/**
 * Text and graphic content shared by questions, answers and explanations.
 */
public class QuizValue extends BaseVO {

	private static final long serialVersionUID = -2318794401365590214L;

	/**
	 * Answer.getTextWithoutTags strips tags from this value and returns null when it is null.
	 */
	private String text;

	private String graphic;

	private boolean containsHTML;

	private boolean containsMathML;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getGraphic() {
		return graphic;
	}

	public void setGraphic(String graphic) {
		this.graphic = graphic;
	}

	public boolean isContainsHTML() {
		return containsHTML;
	}

	public void setContainsHTML(boolean containsHTML) {
		this.containsHTML = containsHTML;
	}

	public boolean isContainsMathML() {
		return containsMathML;
	}

	public void setContainsMathML(boolean containsMathML) {
		this.containsMathML = containsMathML;
	}
}
