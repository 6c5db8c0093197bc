package com.rallelio.sdk.internal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.rallelio.sdk.Button;
import com.rallelio.sdk.internal.core.Storage;
import com.rallelio.sdk.internal.util.ButtonLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * BroadcastReceiver designed to receive and record the install referrer value.
 * <p/>
 * The first referrer value seen by the app will be preferred and any subsequent values dropped.
 * This is to ensure that an existing installation is not associated with a later referrer.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    private final static String ACTION_REFERRER
            = "com.android.vending.INSTALL_REFERRER";

    private static final String TAG = "InstallReferrer";

    /**
     * Receives and records the install_referrer value.
     *
     * @param context Application context.
     * @param intent  Intent to be received.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // A null intent is ignored without logging.
        if (intent == null) return;

        try {

            // Only the Play Store referrer broadcast is handled; any other action is logged and
            // dropped.
            if (!ACTION_REFERRER.equals(intent.getAction())) {
                ButtonLog.warnFormat(TAG, "Expected action '%s', but got action: '%s'", ACTION_REFERRER, intent.getAction());
                return;
            }

            final String referrerRaw = intent.getStringExtra("referrer");

            Log.d(TAG, "Received install referrer: " + referrerRaw);

            // A null or empty referrer returns before the Button is started and stores nothing, so
            // a later non-empty referrer can still be recorded.
            if (TextUtils.isEmpty(referrerRaw)) {
                ButtonLog.visible("Recorded installation without referrer, ignore.");
                return;
            }

            // The Button is started before its storage is read.
            final Button button = Button.getButton(context);
            button.start();

            final Storage storage = button.getStorage();

            final String existingReferrer = storage.getInstallReferrer();

            // Only the stored value decides; once any referrer is stored, every later broadcast is
            // dropped.
            if (!TextUtils.isEmpty(existingReferrer)) {
                ButtonLog.visibleFormat("Installation already attributed, ignoring new value. (Existing: %s, Ignored: %s)", existingReferrer, referrerRaw);
                return;
            }

            String decodedReferrer = referrerRaw;
            try {
                // URL-decodes the extra, e.g. "a%3Db" becomes "a=b". If UTF-8 is reported
                // unsupported, the raw value is kept. A malformed escape throws and is caught
                // below, so nothing is stored or tracked.
                decodedReferrer = URLDecoder.decode(referrerRaw, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                Log.e(TAG, "Failed to decode referrer '" + referrerRaw + "'", e1);
            }

            ButtonLog.visibleFormat("Recorded installation with referrer. (Referrer: %s, Raw: %s).",
                    decodedReferrer, referrerRaw);

            // Store the referrer
            storage.setInstallReferrer(decodedReferrer);

            // Send the decoded referrer value as an event
            button.getEventTracker().trackEventWithProperties("btn:app-install-referrer-received",
                    "referrer", decodedReferrer);

        } catch (final Throwable t) {
            // Any failure, including in storage or tracking, is logged here instead of leaving
            // onReceive.
            ButtonLog.warn(TAG, "Exception while handling install referrer intent." + intent, t);
        }
    }
}
