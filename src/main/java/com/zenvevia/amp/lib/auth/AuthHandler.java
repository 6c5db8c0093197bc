package com.zenvevia.amp.lib.auth;

/**
 * Authorization handler.
 */
public interface AuthHandler {

	/**
	 * This method is called when the user is successfully authenticated.
	 */
	public void onAuthSuccess();
	
	/** 
	 * This method is called when the user is not authenticated.
	 */
	public void onAuthFailed();
}
