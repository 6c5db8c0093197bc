package com.zenvevia.amp.lib.billing;

/**
 * Thrown when an in-app billing operation fails; its message is the operation's IabResult.
 */
public class IabException extends Exception {

	public IabException(int response, String message) {
		this(response, message, null);
	}

	public IabException(int response, String message, Exception cause) {
		super(new IabResult(response, message).toString(), cause);
	}
}
