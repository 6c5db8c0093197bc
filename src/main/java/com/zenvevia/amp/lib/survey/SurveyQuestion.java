package com.zenvevia.amp.lib.survey;

import com.zenvevia.amp.lib.item.Item;

import java.util.List;

/**
 * Holds a question's id, text and answer items.
 */
public class SurveyQuestion {

	private int id;
	private String text;
	private List<Item> answers;

	public int getId() {
		return this.id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public String getText() {
		return this.text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	/**
	 * Returns the stored list itself, or null if setAnswers was never called.
	 */
	public List<Item> getAnswers() {
		return this.answers;
	}

	public void setAnswers(final List<Item> answers) {
		this.answers = answers;
	}

}
