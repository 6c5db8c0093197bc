// Stand-in for Google Play services' GooglePlayServicesUtil: the services here are the stand-ins, so they are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// Always a dialog here; the library may return null.
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}

	// No Google Play services code is bundled, so there are no licences of it to show.
	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		return "";
	}
}
