package com.zenvevia.amp.lib.photoshare;

public class FlickrException extends Exception {

	private static final long serialVersionUID = 1L;

	public FlickrException(int code, String message) {
		// The code comes first in the message: code 1 and "Not found" give "1: Not found".
		super(code + ": " + message);
	}
}
