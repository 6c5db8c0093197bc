package com.zenvevia.amp.lib.poi;

import com.zenvevia.amp.lib.item.Item;

/**
 * A media entry with caption, type and url. Only the url can be read back here; the other fields
 * can only be set.
 */
public class MediaItem extends Item {

	private static final long serialVersionUID = 1L;

	private String caption;
	private String accessCaption;
	private String mediaType;
	private String mediaUrl;

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setAccessCaption(String accessCaption) {
		this.accessCaption = accessCaption;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
}
