/*
 * A survey answer item that adds an int drawable id for its checkmark to the fields inherited from
 * Item.
 */
package com.zenvevia.amp.lib.survey;

import com.zenvevia.amp.lib.item.Item;

public class SurveyAnswer extends Item {

	private int checkmarkDrawable;
	private static final long serialVersionUID = 4274403198656436812L;

	public void setCheckmarkDrawable(final int checkmarkDrawable) {
		this.checkmarkDrawable = checkmarkDrawable;
	}

	public int getCheckmarkDrawable() {
		return this.checkmarkDrawable;
	}

}
