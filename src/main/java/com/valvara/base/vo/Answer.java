package com.valvara.base.vo;

public class Answer extends QuizValue {

	private static final long serialVersionUID = -6495017724311250839L;

	private boolean trueanswer;

	private boolean selected;

	public boolean isTrueanswer() {
		return trueanswer;
	}

	public void setTrueanswer(boolean trueanswer) {
		this.trueanswer = trueanswer;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The text with every HTML tag removed, or null when there is no text.
	 */
	public String getTextWithoutTags() {
		if (getText() == null) {
			return null;
		}
		return getText().replaceAll("<[^>]*>", "");
	}
}
