package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.item.Item;

/**
 * An item that also carries the url it points to.
 */
public class Bookmark extends Item {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
