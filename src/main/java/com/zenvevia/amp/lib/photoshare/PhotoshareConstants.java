/*
 * Holds PhotoShare names: a problem-dialog id and its exception key, auth-token extra and key
 * names, the JSON format name, and an exception key.
 */
package com.zenvevia.amp.lib.photoshare;

/**
 * Utilitary constants which hold Photoshare metadata.
 * 
 */
public interface PhotoshareConstants {

	int DIALOG_PROBLEM_ID = 0;
	String DIALOG_PROBLEM_EXCEPTION_KEY = "Exception";
	
	String EXTRA_AUTH_TOKEN = "authToken";
	
	String KEY_AUTH_TOKEN = "authToken";
	
	String RESPONSEFORMAT_JSON = "json";
	
	String KEY_EXCEPTION = "exception";
}
