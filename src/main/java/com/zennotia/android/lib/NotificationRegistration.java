/*
 * Holds the device's push registration id, the app version and time it was last checked, whether
 * the back end has processed the registration and when, and the user's preference JSON text. The
 * setters for the id, the processed flag and the preferences notify registered FieldListener
 * objects through fireEvent, passing each a field name and a new value. The static methods save
 * the whole bean to a private SharedPreferences file and rebuild it from there, storing dates as
 * millisecond strings. needsToReRegisterWithZennoTiaBackend compares the processed time with now
 * to decide when the back end registration has gone stale.
 */
package com.zennotia.android.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * java bean that contains the device registration id in various states
 *
 */
public class NotificationRegistration {

    public static final String TAG = "NotificationRegistration";

    /**
     * back-end registered devices need to re-register after four weeks
     */
    private static final long FOUR_WEEKS = 2419200000L;

    /**
     * Key for the preference JSON in SharedPreferences; setUserRegistrationJsonPrefs also uses it
     * as the event field name.
     */
    public final static String PROP_REGISTRATION_PREFS = "userRegistrationJsonPrefs";

    /**
     * The same string is the event field name for id changes and, through PROP_REG_ID, the
     * SharedPreferences key for the id.
     */
    public final static String FIELD_REG_ID = "regId";
    public final static String PROP_REG_ID = FIELD_REG_ID;
    public final static String PROP_APP_VERSION = "appVersion";
    public final static String PROP_REGID_CHECKED_AT = "regIdCheckedAt";
    /**
     * Event field name for the processed flag; it differs from the SharedPreferences key
     * PROP_BACKEND_REG_PROCESSED below.
     */
    public static final String FIELD_BACKEND_REGISTRATION_PROCESSED = "backendRegistrationProcessed";
    public final static String PROP_BACKEND_REG_PROCESSED = "backendRegProcessed";
    public final static String PROP_BACKEND_REG_PROCESSED_AT = "backendRegProcessedAt";

    private String regId;
    private String regIdAppVersion;
    private Date regIdCheckedWithGcmAt;
    private boolean backendRegistrationProcessed = false;
    private Date backendRegistrationProcessedAt;
    /**
     * Raw JSON text of the user preferences, stored and passed on as it is; only readers such as
     * the JS bridge parse it.
     */
    private String userRegistrationJsonPrefs;

    public NotificationRegistration() {

    }

    // @formatter:off
    public NotificationRegistration(String regId, String appVersion,
            Date regIdCheckedWithGcmAt, boolean backendRegistrationProcessed,
            Date backendRegistrationProcessedAt, String userRegistrationJsonPrefs) {
        // Assigns the fields directly, without checks and without firing events;
        // readFromSharedPreferences uses it to restore a saved state.
        this.regId = regId;
        this.regIdCheckedWithGcmAt = regIdCheckedWithGcmAt;
        this.regIdAppVersion = appVersion;
        this.backendRegistrationProcessed = backendRegistrationProcessed;
        this.backendRegistrationProcessedAt = backendRegistrationProcessedAt;
        this.userRegistrationJsonPrefs = userRegistrationJsonPrefs;
    }
    // @formatter: on

    public void setRegId(String regId, String associatedAppVersion, Date checkedWithGcmAt) {
        // A null or empty id is ignored entirely, so the app version and check time stay unchanged
        // as well.
        if (regId != null && !regId.isEmpty()) {

            this.regIdAppVersion = associatedAppVersion;
            this.regIdCheckedWithGcmAt = checkedWithGcmAt;
            // A different id makes any earlier back end registration void, so the flag is reset.
            // The processed time is kept, but needsToReRegisterWithZennoTiaBackend ignores it
            // while the flag is false.
            if (!regId.equals(this.regId)) {
                this.regId = regId;
                this.backendRegistrationProcessed = false;
                // Listeners hear the new id first, then the reset flag as false; setting the same
                // id again fires nothing.
                fireEvent(FIELD_REG_ID, regId);
                fireEvent(FIELD_BACKEND_REGISTRATION_PROCESSED, backendRegistrationProcessed);
            }
        }
    }

    public boolean hasRegId() {
        return this.regId != null && !this.regId.isEmpty();
    }

    public String getRegId() {
        return regId;
    }

    public boolean isBackendRegistrationProcessed() {
        return this.backendRegistrationProcessed;
    }

    public void setBackendRegistrationProcessed(boolean backendRegistrationProcessed) {
        this.backendRegistrationProcessed = backendRegistrationProcessed;
        // The timestamp follows the flag: it is set to now on true and cleared on false, so
        // sending true again moves the timestamp forward.
        if (this.backendRegistrationProcessed) {
            this.backendRegistrationProcessedAt = new Date();
        } else {
            this.backendRegistrationProcessedAt = null;
        }
        // Fires on every call, even when the value did not change.
        fireEvent(FIELD_BACKEND_REGISTRATION_PROCESSED, this.backendRegistrationProcessed);
    }

    public String getUserRegistrationJsonPrefs() {
        return userRegistrationJsonPrefs;
    }

    public void setUserRegistrationJsonPrefs(String userRegistrationJsonPrefs) {
        // The text is not checked as JSON here; getNotificationInfo in the JS bridge parses it
        // later and throws if it is not valid.
        this.userRegistrationJsonPrefs = userRegistrationJsonPrefs;
        fireEvent(PROP_REGISTRATION_PREFS, this.backendRegistrationProcessed);
    }

    public String getRegIdAppVersion() {
        return regIdAppVersion;
    }

    public Date getBackendRegistrationProcessedAt() {
        return backendRegistrationProcessedAt;
    }

    public Date getRegIdCheckedWithGcmAt() {
        return regIdCheckedWithGcmAt;
    }

    @Override
    public String toString() {
        return "NotificationRegistration [regId=" + regId + ", regIdAppVersion=" + regIdAppVersion
                + ", regIdCheckedWithGcmAt=" + regIdCheckedWithGcmAt + ", backendRegistrationProcessed="
                + backendRegistrationProcessed + ", backendRegistrationProcessedAt=" + backendRegistrationProcessedAt
                + ", userRegistrationJsonPrefs=" + userRegistrationJsonPrefs + "]";
    }

    /**
     * Event listener handling
     */

    private List<FieldListener> listeners = new ArrayList<FieldListener>();

    /**
     * Null is ignored, but duplicates are kept, so a listener added twice hears each event twice.
     */
    public void addListener(FieldListener l) {
        if (l != null) {
            this.listeners.add(l);
        }
    }

    public void removeListener(FieldListener l) {
        if (l != null) {
            // List.remove drops only the first matching entry.
            this.listeners.remove(l);
        }
    }

    public void fireEvent(String fieldName, Object newValue) {
        // Loops over a copy, so a listener may add or remove listeners during its callback without
        // a ConcurrentModificationException.
        for (FieldListener l : new ArrayList<FieldListener>(listeners)) {
            l.fieldValueChanged(fieldName, newValue);
        }
    }

    /**
     * Static lifecycle methods
     */

    public static void writeToSharedPreferences(NotificationRegistration nr, Context ctx) {
        Log.i(TAG, "Saving " + nr + "...");
        final SharedPreferences prefs = getPrefs(ctx);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PROP_REG_ID, nr.getRegId());
        editor.putString(PROP_APP_VERSION, nr.getRegIdAppVersion());

        // A null check time neither writes nor removes the key, so any value saved earlier stays
        // in place.
        if (nr.getRegIdCheckedWithGcmAt() != null) {
            // Saved as a decimal millisecond string, e.g. a Date 1000 ms after the epoch becomes
            // "1000", which getDate parses back.
            editor.putString(PROP_REGID_CHECKED_AT, "" + nr.getRegIdCheckedWithGcmAt().getTime());
        }

        editor.putBoolean(PROP_BACKEND_REG_PROCESSED, nr.isBackendRegistrationProcessed());

        // Only a processed registration keeps its timestamp; otherwise putString gets null, which
        // the editor treats as removing the key.
        if (nr.isBackendRegistrationProcessed() && nr.getBackendRegistrationProcessedAt() != null) {
            editor.putString(PROP_BACKEND_REG_PROCESSED_AT, "" + nr.getBackendRegistrationProcessedAt().getTime());
        } else {
            editor.putString(PROP_BACKEND_REG_PROCESSED_AT, null);
        }

        // User preferences are stored as a JSON string
        editor.putString(PROP_REGISTRATION_PREFS, nr.getUserRegistrationJsonPrefs());

        // commit writes synchronously and blocks until the write finishes.
        editor.commit();

        Log.i(TAG, "Saved " + nr + "...");
    }

    public static NotificationRegistration readFromSharedPreferences(Context ctx) {
        NotificationRegistration nr = null;
        SharedPreferences prefs = getPrefs(ctx);

        // A missing or empty id makes the method return null instead of a partial bean, so callers
        // must handle null.
        String regId = prefs.getString(PROP_REG_ID, "");

        if (!regId.isEmpty()) {
            String appVersion = prefs.getString(PROP_APP_VERSION, null);
            String regIdCheckedWithGcmAtStr = prefs.getString(PROP_REGID_CHECKED_AT, null);
            Date regIdCheckedWithGcmAt = getDate(regIdCheckedWithGcmAtStr);
            boolean backendRegistrationProcessed = prefs.getBoolean(PROP_BACKEND_REG_PROCESSED, false);
            String backendRegistrationProcessedAtStr = prefs.getString(PROP_BACKEND_REG_PROCESSED_AT, null);
            Date backendRegistrationProcessedAt = getDate(backendRegistrationProcessedAtStr);
            String userRegistrationJsonPrefs = prefs.getString(PROP_REGISTRATION_PREFS, null);

            // @formatter:off
            nr = new NotificationRegistration(regId, appVersion,
                    regIdCheckedWithGcmAt, backendRegistrationProcessed,
                    backendRegistrationProcessedAt, userRegistrationJsonPrefs);
            // @formatter: on

            Log.i(TAG, "Loaded  " + nr + "...");
        }

        return nr;
    }

    private static Date getDate(String dateStr) {
        Date date = null;
        if (dateStr != null) {
            // Long.valueOf throws NumberFormatException on non-numeric text; the strings read here
            // are written by writeToSharedPreferences.
            date = new Date(Long.valueOf(dateStr));
        }
        return date;
    }

    private static SharedPreferences getPrefs(Context ctx) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return ctx.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final static String SHARE_PREFS_NAME = "com.zennotia.android.NotificationRegistration";

    public boolean needsToReRegisterWithZennoTiaBackend() {
        boolean reRegister = false;
        // Only a processed registration with a known time can go stale; in every other state the
        // method returns false.
        if (isBackendRegistrationProcessed() && backendRegistrationProcessedAt != null) {
            Date now = new Date();
            long diffInMs = now.getTime() - backendRegistrationProcessedAt.getTime();

            // Strictly greater: processed 29 days ago gives 2505600000 ms, which exceeds
            // 2419200000, so the result is true; exactly 28 days gives false.
            if (diffInMs > FOUR_WEEKS) {
                reRegister = true;
            }
        }
        return reRegister;
    }

}
