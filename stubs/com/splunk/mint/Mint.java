// Stand-in for com.splunk.mint.Mint (Splunk MINT crash reporting): accepts the calls; nothing is sent.
package com.splunk.mint;

import android.content.Context;

public final class Mint {
	private Mint() {
	}

	/**
	 * This stub installs nothing to catch crashes, unlike Splunk MINT, which catches uncaught
	 * exceptions and reports them.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void addExtraData(String key, String value) {
	}

	public static void leaveBreadcrumb(String breadcrumb) {
	}
}
