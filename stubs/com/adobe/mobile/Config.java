// Stand-in for com.adobe.mobile.Config (Adobe Mobile analytics): accepts the calls; nothing is sent.
package com.adobe.mobile;

import android.content.Context;

public final class Config {
	private Config() {
	}

	public static void setContext(Context context) {
	}

	public static void collectLifecycleData() {
	}

	public static void pauseCollectingLifecycleData() {
	}
}
