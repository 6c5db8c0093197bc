package com.zenvevia.amp.lib.sn.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TwitterHelperTest {
	private static final String URL = "https://api.twitter.com/1.1/statuses/update.json";

	/** The worked example of Twitter's "Creating a signature" guide. */
	@Test
	public void signsAsTwitterDocuments() {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("status", "Hello Ladies + Gentlemen, a signed OAuth request!");
		params.put("include_entities", "true");
		// Every input, timestamp included, is passed in. The signature is therefore fixed and can
		// be compared exactly.
		String header = TwitterHelper.authorization("POST", URL, params, "xvz1evFS4wEEPTGEFPHBog",
				"kAcSOqF21Fu85e7zjz7ZN2U4ZRhfV3WpwPAoE3Z7kBw", "370773112-GmHxMAgYyLbNEtIKZeRNFsMKPR9EyMZeS9weJAEb",
				"LswwdoUaIvS8ltyTt5jkRh4J50vUPVVHtR2YPi5kE", "kYjzVBB8Y0ZFabxSWbWovY3uYSQ2pTgmZeNu2VS4cg", 1318622958L);
		assertTrue(header, header.startsWith("OAuth oauth_consumer_key=\"xvz1evFS4wEEPTGEFPHBog\", oauth_nonce="));
		// The signature appears percent-encoded in the header, "+" as %2B and "=" as %3D.
		assertTrue(header, header.contains("oauth_signature=\"hCtSmYh%2BiHYCEqBWrE7C7hYmtUk%3D\""));
		// Request parameters enter the signature but are not written into the header.
		assertTrue(header, !header.contains("status"));
	}

	/** A timeline is an array of tweets, a search answer has them under "statuses". */
	@Test
	public void readsTimelinesAndSearches() throws Exception {
		String tweet = "{\"text\":\"Go #mrn!\",\"user\":{\"screen_name\":\"fan\"}}";
		// Each tweet becomes "@screen_name: text". A bare array and a "statuses" array are both
		// read.
		assertEquals(Arrays.asList("@fan: Go #mrn!"), TwitterHelper.parseTweets("[" + tweet + "]"));
		assertEquals(Arrays.asList("@fan: Go #mrn!", "@fan: Go #mrn!"),
				TwitterHelper.parseTweets("{\"statuses\":[" + tweet + "," + tweet + "],\"search_metadata\":{}}"));
	}
}
