/*
 * Callback that is handed a finished request's response body as a String.
 */
package com.zenvevia.amp.lib.sn.facebook;

public interface FacebookPostListener {
	public void finishedFacebookRequest(String responseBody);
	
}
