package com.zenvevia.amp.lib.photoshare;

/**
 * An error answer (stat "fail") of the Flickr API: its message is "code: message".
 */
public class FlickrException extends Exception {

	private static final long serialVersionUID = 1L;

	public FlickrException(int code, String message) {
		super(code + ": " + message);
	}
}
