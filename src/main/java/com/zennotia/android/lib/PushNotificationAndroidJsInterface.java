/*
 * Exposes the shared NotificationRegistration to page JavaScript. getNotificationInfo returns the
 * token, the processed flag and the user preferences as a JSON string. setNotificationInfo applies
 * the processed flag and preferences sent back by the page, then saves the bean. The bean is
 * changed in place, so its listeners fire on each update.
 */
package com.zennotia.android.lib;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationAndroidJsInterface {

	public final static String TAG = "PushNotificationAndroidJsInterface";
	private NotificationRegistration nr;
	private Context ctx;

	public PushNotificationAndroidJsInterface(Context ctx,
			NotificationRegistration nr) {
		// Rejecting null here lets both bridge methods use the bean without checks.
		if (nr == null) {
			throw new IllegalArgumentException(
					"NotificationRegistration can not be null");
		}
		this.nr = nr;
		this.ctx = ctx;
	}

	@JavascriptInterface
	public String getNotificationInfo() throws JSONException {
		Log.v(TAG, "getNotificationInfo()  ");
		JSONObject json = new JSONObject();

		// TODO use constants for deviceToken, deviceTokenProcessed and userPreferences

		json.put("deviceToken", nr.getRegId());
		json.put("deviceTokenProcessed", nr.isBackendRegistrationProcessed());

		JSONObject prefJson;
		// Absent preferences become an empty object, so the page always finds an object under
		// userPreferences.
		if (nr.getUserRegistrationJsonPrefs() != null) {
			prefJson = new JSONObject(nr.getUserRegistrationJsonPrefs());
		} else {
			prefJson = new JSONObject("{}");
		}

		json.put("userPreferences", prefJson);

		return json.toString();
	}

	@JavascriptInterface
	public void setNotificationInfo(String notificationJson) throws JSONException {
		Log.v(TAG, "setNotificationInfo()  ");
		JSONObject json = new JSONObject(notificationJson);

		// TODO  use constants for deviceToken, deviceTokenProcessed and userPreferences

		if (json.opt("deviceTokenProcessed") != null) {
			// Only keys present in the incoming JSON are applied, e.g. {"userPreferences":{}}
			// leaves the processed flag untouched.
			nr.setBackendRegistrationProcessed(json
					.optBoolean("deviceTokenProcessed"));
		}
		if (json.optJSONObject("userPreferences") != null) {
			nr.setUserRegistrationJsonPrefs(json.optJSONObject("userPreferences").toString());
		}

		// Saves on every call, even when neither key was present.
		NotificationRegistration.writeToSharedPreferences(nr, this.ctx);
	}
}
