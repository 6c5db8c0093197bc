package com.zennotia.android.lib;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ZennoTiaPushNotification {

	private static final String TAG = "ZennoTiaPushNotification";
	private JSONObject zennotiaExtraJson;
	private Bundle bundle;

	/**
	 * @param bundle Bundle with the push notification extras
	 * @return True is the received bundle came from an zennoTia push notification
	 */
	public static boolean isFromZennoTia(Bundle bundle) {
		return (new ZennoTiaPushNotification(bundle)).isFromZennoTia();
	}

	public ZennoTiaPushNotification(Bundle bundle) {
		this.bundle = bundle;
		// The "ipw" extra holds JSON. Unparsable JSON is only printed, leaving zennotiaExtraJson
		// null, so isFromZennoTia returns false.
		String zennotiaExtra = bundle.getString("ipw");
		if (zennotiaExtra != null) {
			try {
				this.zennotiaExtraJson = new JSONObject(zennotiaExtra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return The Experience (show) id of the zennoTia push notification
	 */
	public String getShow() {
		String show = null;

		if (this.zennotiaExtraJson != null) {
			// optString yields "" rather than null for a missing key.
			show = this.zennotiaExtraJson.optString("show");
		}

		return show;
	}

	public String getRegion() {
		String region = null;

		if (this.zennotiaExtraJson != null) {
			region = this.zennotiaExtraJson.optString("region");
		}

		return region;
	}

	/**
	 * @return The alert text of the zennoTia push notification
	 */
	public String getAlert() {
		return  this.bundle.getString("alert");
	}

	/**
	 * @return The title of the zennoTia push notification
	 */
	public String getTitle() {
		return  this.bundle.getString("title");
	}
	
	/**
	 * Helper method
	 * @return The id of the notification
	 */
	public int getNotificationId() {
		String show = getShow();
		int id = 0;

		if (show != null && !show.isEmpty()) {
			// A hashCode can be negative and can collide. Every notification without a show gets
			// id 0.
			id = show.hashCode();
		}
		
		return id;
	}

	/**
	 * @return True is the bundle contains the zennoTia JSON Extra value in it
	 */
	public boolean isFromZennoTia() {
		// Parsable "ipw" JSON is the only test, whatever its contents.
		boolean isZennoTiaNotification = true;

		if (zennotiaExtraJson == null) {
			isZennoTiaNotification = false;
		} else {
			Log.i(TAG, "Push notification from zennoTia!");
		}

		return isZennoTiaNotification;
	}

	/**
	 * @return Returns the push notification extras bundle
	 */
	public Bundle getRawExtras() {
		return this.bundle;
	}
}
