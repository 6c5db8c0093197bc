package com.zenvevia.amp.lib.billing;

public class IabException extends Exception {

	public IabException(int response, String message) {
		this(response, message, null);
	}

	/**
	 * The message is the IabResult text built from the response code and message. The cause may be
	 * null.
	 */
	public IabException(int response, String message, Exception cause) {
		super(new IabResult(response, message).toString(), cause);
	}
}
