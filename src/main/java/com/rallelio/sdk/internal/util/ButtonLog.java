package com.rallelio.sdk.internal.util;

import android.util.Log;

import java.util.Locale;

/**
 * Log helpers that format their message first and then pass it to android.util.Log.
 */
public final class ButtonLog {

    private static final String VISIBLE_TAG = "ButtonSDK";

    private ButtonLog() {
    }

    /**
     * The message string is always built, whatever log level is being shown.
     */
    public static void verboseFormat(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void infoFormat(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void warnFormat(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    /**
     * Always logs under the fixed ButtonSDK tag at info level.
     */
    public static void visible(String message) {
        Log.i(VISIBLE_TAG, message);
    }

    public static void visibleFormat(String format, Object... args) {
        Log.i(VISIBLE_TAG, format(format, args));
    }

    /**
     * Locale.US keeps numbers the same on every device, e.g. a decimal point rather than a comma.
     */
    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
