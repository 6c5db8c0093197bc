package com.zenvevia.amp.lib.util;

import android.content.Context;

/**
 * Retrieves the device's advertising id and reports it through the callbacks.
 * The advertising id comes from Google Play services, which this build does not include,
 * so no id can be retrieved and the failure callback is reported.
 */
public abstract class AndroidAdvertisingIDUtil {
	public abstract void onRetrievedID(String androidAdvertisingID, boolean isLimitAdTrackingEnabled);

	public abstract void onFailedToRetrieveID();

	public void getID(Context context) {
		onFailedToRetrieveID();
	}
}
