package com.rallelio.sdk.internal.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallelio.sdk.internal.models.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's persistent state (shared preferences): the install referrer, the remote configuration,
 * a crash waiting to be reported and the time of the last remote log.
 */
public class Storage {

    /**
     * A private preferences file holding only SDK keys.
     */
    private static final String PREFS_NAME = "com.rallelio.sdk.storage";
    private static final String KEY_INSTALL_REFERRER = "install_referrer";
    private static final String KEY_CONFIGURATION = "configuration";
    private static final String KEY_EXCEPTION = "exception";
    private static final String KEY_EXCEPTION_TIME = "exception_time";

    private final SharedPreferences mPrefs;

    public Storage(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getInstallReferrer() {
        return mPrefs.getString(KEY_INSTALL_REFERRER, null);
    }

    public void setInstallReferrer(String referrer) {
        mPrefs.edit().putString(KEY_INSTALL_REFERRER, referrer).apply();
    }

    /**
     * @return the stored configuration, or null if none was received yet (or it cannot be read).
     */
    public Configuration getConfiguration() {
        // Null if nothing has been stored yet.
        String json = mPrefs.getString(KEY_CONFIGURATION, null);
        if (json == null) {
            return null;
        }
        try {
            return Configuration.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            // Unreadable stored JSON counts as no configuration.
            return null;
        }
    }

    public void setConfiguration(Configuration configuration) {
        // Stored as Configuration.toJson(), which fromJson reads back.
        mPrefs.edit().putString(KEY_CONFIGURATION, configuration.toJson().toString()).apply();
    }

    /**
     * Keeps a crash (its stack trace) to be reported at the next start. Written at once: the process is dying.
     */
    public void storeException(String stackTrace) {
        // commit() writes before returning, unlike apply(), because the process may end right
        // after.
        mPrefs.edit().putString(KEY_EXCEPTION, stackTrace).commit();
    }

    public String getException() {
        return mPrefs.getString(KEY_EXCEPTION, null);
    }

    public void clearException() {
        mPrefs.edit().remove(KEY_EXCEPTION).apply();
    }

    /**
     * @return the time (milliseconds) of the last remote log, 0 if never.
     */
    public long getExceptionTime() {
        // Despite the key name, this is set by markDidRemoteLog().
        return mPrefs.getLong(KEY_EXCEPTION_TIME, 0);
    }

    public void markDidRemoteLog() {
        // Wall-clock time, so a clock change shifts the comparison.
        mPrefs.edit().putLong(KEY_EXCEPTION_TIME, System.currentTimeMillis()).apply();
    }
}
