/*
 * Reply read by FriendFinderService's task after each location send; the task checks only its
 * session-timed-out flag.
 */
package com.zenvevia.amp.lib.ff;

public class FriendSessionTO {	
	
	private String errorMessage;
	private boolean success;
	private boolean SessionTimedOut;
	private int data;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public boolean getSuccess() {
		return success;
	}
	public boolean getSessionTimedOut() {
		return SessionTimedOut;
	}
	public int getData() {
		return data;
	}	
}
