// Stand-in for Google Play services' AdvertisingIdClient: the ad service here has no advertising ID to give.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("The ad service has no advertising ID to give");
	}

	public static final class Info {
		private String id;
		private boolean limitAdTrackingEnabled;

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}
}
