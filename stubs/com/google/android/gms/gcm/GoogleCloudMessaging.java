// Stand-in for Google Cloud Messaging: there is no push service here, so register fails as "service not available"
// unless a test has set a token with setTokenForTest.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static String testToken;

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public static void setTokenForTest(String token) {
		testToken = token;
	}

	/**
	 * Sender ids are ignored; the real call registers them with the push service.
	 */
	public String register(String... senderIds) throws IOException {
		if (testToken == null) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return testToken;
	}

	// A received push intent carries its type in "message_type"; plain messages have none.
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
