/*
 * Resolves resource IDs by name, and can prefer a variant suffixed with the current app domain ID.
 * The domain ID lives in one static field shared by all calls: getResID fills it lazily from
 * start_app_domain, setAppDomainID overwrites it, and getAppDomainID reloads it from the
 * app_domain_id resource. The overloads without a type default to string, and the overload without
 * a context uses LibraryApplication.context.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenvevia.amp.lib.debug.MyLog;
import com.zenvevia.amp.lib.util.Utils;

public class AppDomain {

	public static final String TAG = "AppDomain";

	private static String mAppDomainID = null;

	public static final String STRING = "string";
	public static final String DRAWABLE = "drawable";

	private AppDomain() {
	};

	public static int getResID(String resString, String type) {
		return getResID(LibraryApplication.context, resString, type);
	}

	public static int getResID(Context ctx, String resString, String type) {

		int resID = 0;

		// if we want to use multiple domains, append the domain suffix '_' + mAppDomainID
		boolean hasMult = ctx.getResources().getBoolean(R.bool.has_multiple_domains);

		// The start value is read only while no ID is set, so an ID set earlier is kept.
		if (mAppDomainID == null)
			mAppDomainID = ctx.getResources().getString(R.string.start_app_domain);

		// if we use multiple domains and are not well initiated, we just use resources without the
		// suffix
		if (hasMult && mAppDomainID != null) {
			// With multiple domains, the name "title" and the ID "5" look up "title_5" first.
			resID = ctx.getResources()
					.getIdentifier(resString + "_" + mAppDomainID, type,
							ctx.getPackageName());
			// getIdentifier returns 0 when nothing matches, so the plain name is tried next.
			if (resID == 0) {
				MyLog.d(TAG, "Didn't find " + type);
				resID = ctx.getResources().getIdentifier(resString, type, ctx.getPackageName());
			}
		} else {
			resID = ctx.getResources().getIdentifier(resString, type, ctx.getPackageName());
		}

		return resID;
	}

	public static int getResID(Activity act, String resString) {
		return getResID(act.getApplicationContext(), resString, "string");
	}

	public static int getResID(Context ctx, String resString) {
		return getResID(ctx, resString, "string");
	}

	public static String getAppDomainID() {
		Log.d(TAG, "getAppDomainID mAppDomainID is " + mAppDomainID);

		// Always reloads the ID and overwrites the cached one. The lookup goes through getResID,
		// so a domain-suffixed app_domain_id is preferred when one exists.
		int appDomainInt = getResID(LibraryApplication.context, "app_domain_id");
		mAppDomainID = LibraryApplication.context.getResources().getString(appDomainInt);
		// A value of "0" falls back to the English resource string.
		if (mAppDomainID.equalsIgnoreCase("0")) {
			mAppDomainID = Utils.getStringFromEnglishRes(R.string.app_domain_id);
		}

		Log.d(TAG, "getAppDomainID mAppDomainID is " + mAppDomainID);

		return mAppDomainID;
	}

	public static void setAppDomainID(String id) {
		Log.d(TAG, "setting AppDomainID to " + id);
		// Every later getResID call uses this ID for its suffix.
		mAppDomainID = id;
		Log.d(TAG, "mAppDomainID is " + mAppDomainID);
	}
}
