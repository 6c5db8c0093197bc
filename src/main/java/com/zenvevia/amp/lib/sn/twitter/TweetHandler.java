/*
 * Contract for a source that returns tweets as a list of strings.
 */
package com.zenvevia.amp.lib.sn.twitter;

import java.util.List;

public interface TweetHandler {

	public List<String> getTweets();
	
}
