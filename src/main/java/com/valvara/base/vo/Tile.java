package com.valvara.base.vo;

/**
 * One cell of the results grid: the question's index in the test, its status drawable and the
 * question itself. Tiles sort by number.
 */
public class Tile extends BaseVO implements Comparable<Tile> {

	private static final long serialVersionUID = -1873360552912046117L;

	private int number;

	private int drawableId;

	private Question question;

	public Tile(int number, int drawableId, Question question) {
		this.number = number;
		this.drawableId = drawableId;
		this.question = question;
	}

	public int getNumber() {
		return number;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public Question getQuestion() {
		return question;
	}

	@Override
	public int compareTo(Tile another) {
		return number < another.number ? -1 : (number == another.number ? 0 : 1);
	}
}
