package com.zenvevia.amp.lib.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Retrieves the device's advertising id from Google Play services off the main thread
 * and reports it, or the failure, through the callbacks.
 */
public abstract class AndroidAdvertisingIDUtil {
	public abstract void onRetrievedID(String androidAdvertisingID, boolean isLimitAdTrackingEnabled);

	public abstract void onFailedToRetrieveID();

	public void getID(final Context context) {
		new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
			@Override
			protected AdvertisingIdClient.Info doInBackground(Void... params) {
				try {
					// Must run off the main thread; any failure, such as Play services being
					// unavailable, becomes null.
					return AdvertisingIdClient.getAdvertisingIdInfo(context);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(AdvertisingIdClient.Info info) {
				// onPostExecute runs on the main thread; a null id is reported as a failure as
				// well.
				if (info != null && info.getId() != null) {
					onRetrievedID(info.getId(), info.isLimitAdTrackingEnabled());
				} else {
					onFailedToRetrieveID();
				}
			}
		}.execute();
	}
}
