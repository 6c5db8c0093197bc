/*
 * Thin wrappers over android.util.Log that forward debug, warning and error messages only when
 * debug() returns true, which the shown body always does.
 */
package com.zenvevia.amp.lib.debug;

import android.util.Log;

public class MyLog
{
    /**
     * Each of the three logging methods checks this gate, so returning false here would silence
     * all of them at once.
     */
    public static boolean debug()
    {
        return true;
    }

    public static void d(String tag, String msg)
    {
        if (debug())
        {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (debug())
        {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (debug())
        {
            Log.e(tag, msg);
        }
    }
}
