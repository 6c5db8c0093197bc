/*
 * Static helpers that choose the API protocol, check the platform version and find the splash view
 * id.
 */
package com.zennotia.android.lib;

import android.content.Context;
import android.os.Build;

public class ZennoTiaUtils {
    public static String getZennoTiaApiProtocol() {
        return Build.VERSION.SDK_INT < 14 ? "http" : "https";
    }

    public static boolean canAccessActionBar() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static int findZennotiaSplashId(Context context) {
        // Returns 0 when the app defines no id named zennotia_splash.
        return context.getResources().getIdentifier("zennotia_splash", "id", context.getPackageName());
    }
}
