// Stand-in for com.adobe.mobile.Analytics (Adobe Mobile analytics): accepts the calls; nothing is sent.
package com.adobe.mobile;

import java.util.Map;

public final class Analytics {
	private Analytics() {
	}

	public static void trackState(String state, Map<String, Object> contextData) {
	}
}
