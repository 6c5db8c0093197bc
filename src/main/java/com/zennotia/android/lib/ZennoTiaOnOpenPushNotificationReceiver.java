/*
 * Handles the broadcast sent when a user opens a push notification. It reads the show id from the
 * notification extras. If the action is the package-specific notification-opened action, it sets
 * up the SDK when the config is not ready and then displays that show, marked as opened from a
 * notification. Any other action is only logged.
 */
package com.zennotia.android.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zennotia.android.ZennoTia;

/**
 * Broadcast receiver that handles the zennoTia Notification
 * Open intents (e.g: when the user Clicks the system tray notification)
 */
public class ZennoTiaOnOpenPushNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "ZennoTiaOnPushPushNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String packageName = context.getPackageName();
        // Built from the host app's package, e.g.
        // com.example.app.intent.ZENNOTIA_NOTIFICATION_OPENED.
        String notificationOpenedAction = packageName  + ".intent.ZENNOTIA_NOTIFICATION_OPENED";

        String action = intent.getAction();

        Bundle pushExtras = intent.getExtras();
        ZennoTiaPushNotification zennotiaPushNotification = new ZennoTiaPushNotification(pushExtras);

        // Null when the extras carry no parsable ipw JSON.
        String show = zennotiaPushNotification.getShow();

        Log.d(TAG, String.format("Received intent with action %s", action));

        if (notificationOpenedAction.equals(action)) {
            Log.d(TAG, "Opening zennoTia push notification....");

            // Setup runs before display so that display sees a ready config.
            if (!ZennoTiaConfig.sharedInstance().isReady()) {
                ZennoTia.setup(context);
            }

            ZennoTia.display(context, show, true);

        } else {
            Log.d(TAG, String.format("Ignoring intent with unsupported action %s", action));
        }
    }

}
