package com.zenvevia.amp.lib.auth;

/**
 * This interface defines methods that must be implemented by any component that contains a
 * LoginScreenHelper.
 */
public interface LoginScreen {

	/**
	 * Called by the helper after logout, cancel, or a login attempt that was not cancelled.
	 */
	public void handleCloseScreen();
	
	public LoginScreenHelper getLoginScreenHelper();
	
	public boolean getLoginCanceled();
	
}
