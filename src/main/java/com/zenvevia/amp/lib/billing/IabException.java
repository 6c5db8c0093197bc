package com.zenvevia.amp.lib.billing;

/**
 * Thrown when an in-app billing operation fails; carries the IabResult.
 */
public class IabException extends Exception {
	private final IabResult mResult;

	public IabException(int response, String message) {
		this(response, message, null);
	}

	public IabException(int response, String message, Exception cause) {
		super(message, cause);
		mResult = new IabResult(response, message);
	}

	public IabResult getResult() {
		return mResult;
	}
}
