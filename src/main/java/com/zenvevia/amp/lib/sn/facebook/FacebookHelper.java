/*
 * Declares a public class with no fields or methods.
 */
package com.zenvevia.amp.lib.sn.facebook;

public class FacebookHelper {
	
}
