package com.zenvevia.amp.lib.photoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlickrHelperTest {

	/** The args in key order, then api_sig = md5(secret + key1 value1 key2 value2 ...). */
	@Test
	public void signsTheUrl() throws Exception {
		SortedMap<String, String> args = new TreeMap<String, String>();
		args.put("perms", "write");
		args.put("api_key", "KEY");
		args.put("frob", "F1");
		// "SECRET" followed by each key and its value, in key order: api_key KEY, frob F1, perms
		// write.
		byte[] md5 = MessageDigest.getInstance("MD5").digest("SECRETapi_keyKEYfrobF1permswrite".getBytes("UTF-8"));
		// %032x restores the leading zeros that BigInteger drops, so the hash always has 32 hex
		// digits.
		String sig = String.format("%032x", new BigInteger(1, md5));
		// The arguments appear in TreeMap order, with api_sig always last.
		assertEquals("https://flickr.com/services/auth/?api_key=KEY&frob=F1&perms=write&api_sig=" + sig,
				FlickrHelper.buildSignedURL("https://flickr.com/services/auth/", args, "SECRET"));
	}

	/** A "fail" answer, in XML or JSON, becomes a FlickrException with its code and message. */
	@Test
	public void failAnswersThrow() throws Exception {
		assertTrue(FlickrHelper.checkXmlResponse("<rsp stat=\"ok\"><frob>F1</frob></rsp>"));
		try {
			FlickrHelper.checkXmlResponse("<rsp stat=\"fail\"><err code=\"98\" msg=\"Invalid auth token\" /></rsp>");
			fail();
		} catch (FlickrException e) {
			// The message is "code: msg".
			assertEquals("98: Invalid auth token", e.getMessage());
		}
		assertEquals("F1", FlickrHelper.getJSONObject("{\"stat\":\"ok\",\"frob\":\"F1\"}").getString("frob"));
		try {
			FlickrHelper.getJSONObject("{\"stat\":\"fail\",\"code\":100,\"message\":\"Invalid API Key\"}");
			fail();
		} catch (FlickrException e) {
			assertEquals("100: Invalid API Key", e.getMessage());
		}
	}
}
