package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.item.Item;

/**
 * An Item with an extra short description for the social tour.
 */
public class SocialTourItem extends Item {

	private static final long serialVersionUID = 1L;

	private String shortDescription;

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
}
