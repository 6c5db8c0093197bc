// Stand-in for com.adobe.mobile.Analytics (Adobe Mobile analytics): accepts the calls and logs each tracked state
// (tag "AdobeAnalytics"); nothing is sent.
package com.adobe.mobile;

import android.util.Log;

import java.util.Map;

public final class Analytics {
	private Analytics() {
	}

	public static void trackState(String state, Map<String, Object> contextData) {
		Log.i("AdobeAnalytics", "trackState " + state);
	}
}
