/*
 * Turns a package-specific push broadcast into a status bar notification. The intent's extras are
 * wrapped in a ZennoTiaPushNotification, and that object supplies the title, alert text and
 * notification id. A missing title falls back to the app label, and the icon is the app's own
 * icon. Tapping the notification sends an "opened" broadcast back to this app carrying the same
 * raw extras. The push's notification id is both the PendingIntent request code and the id posted
 * to NotificationManager.
 */
package com.zennotia.android.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class PushToNotificationStatusBarReceiver extends BroadcastReceiver {
	private static final String TAG = "PushToNotificationCenterReceiver";

  public void onReceive(Context context, Intent intent) {
    String packageName = context.getPackageName();
    // The expected action is prefixed with the running app's package name, so for package
    // com.example only "com.example.intent.ZENNOTIA_PUSH_RECEIVED" is accepted.
    String pushReceivedAction = packageName + ".intent.ZENNOTIA_PUSH_RECEIVED";
    String action = intent.getAction();
    Log.d(TAG, String.format("Received intent with action %s", action));

    if (pushReceivedAction.equals(action)) {
      Bundle extras = intent.getExtras();
      // An intent with this action but no extras is dropped without posting anything.
      if (extras != null) {
        ZennoTiaPushNotification zennotiaPushNotification = new ZennoTiaPushNotification(extras);
        sendNotificationToNotificationCenter(zennotiaPushNotification, context);
      }
    } else {
      Log.d(TAG, String.format("Ignoring intent with unsupported action %s", action));
    }
  }

  private void sendNotificationToNotificationCenter(ZennoTiaPushNotification zennotiaPushNotification, Context context) {
    PackageManager manager = context.getPackageManager();

    CharSequence notificationTitle = getNotificationTitle(zennotiaPushNotification.getTitle(), context, manager);
    int notificationIcon = getNotificationIcon(context, manager);

    String pushOpenedAction = context.getPackageName() + ".intent.ZENNOTIA_NOTIFICATION_OPENED";
    Intent pushOpenedIntent = new Intent(pushOpenedAction);
    // The opened broadcast carries the original push extras unchanged, so its receiver sees the
    // same payload that arrived here.
    pushOpenedIntent.putExtras(zennotiaPushNotification.getRawExtras());
    // Restricting the intent to this package keeps the opened broadcast from reaching other apps'
    // receivers.
    pushOpenedIntent.setPackage(context.getPackageName());

    // Using the notification id as request code gives each push its own PendingIntent.
    // FLAG_UPDATE_CURRENT swaps in the newest extras when an id repeats, and FLAG_ONE_SHOT lets
    // the intent fire only once.
    PendingIntent pushOpenedPendingIntent = PendingIntent.getBroadcast(context, zennotiaPushNotification.getNotificationId(), pushOpenedIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    String notificationContentText = zennotiaPushNotification.getAlert();

    showNotificationSDK11OrHigher(context, pushOpenedPendingIntent, notificationIcon, notificationTitle, notificationContentText, zennotiaPushNotification.getNotificationId());
  }

  private int getNotificationIcon(Context context, PackageManager manager) {
    // The system default icon stays in place if the package lookup throws.
    int notificationIcon = android.R.drawable.sym_def_app_icon;
    try {
      ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), 0);
      notificationIcon = appInfo.icon;
    } catch (PackageManager.NameNotFoundException e) {
      // Do nothing
    }
    return notificationIcon;
  }

  private CharSequence getNotificationTitle(CharSequence notificationTitle, Context context, PackageManager manager) {
    // Both null and empty titles fall back to the app label. If the lookup fails, the original
    // null or empty title is returned.
    if ((notificationTitle == null || notificationTitle.equals(""))) {
      try {
        ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), 0);
        notificationTitle = manager.getApplicationLabel(appInfo);
      } catch (PackageManager.NameNotFoundException e) {
        // Do nothing
      }
    }
    return notificationTitle;
  }

  private void showNotificationSDK11OrHigher(Context context, PendingIntent pushOpenedPendingIntent, int notificationIcon, CharSequence notificationTitle, CharSequence notificationContentText, int notificationId) {
    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification n = createNotification(context, pushOpenedPendingIntent, notificationIcon, notificationTitle, notificationContentText);

    Log.d(TAG, String.format("Sending Notification to notification center"));

    // Posting again with an id that is already shown replaces that notification rather than adding
    // a second one.
    nm.notify(notificationId, n);

  }

  private Notification createNotification(Context context,
                                          PendingIntent pushOpenedPendingIntent,
                                          int notificationIcon,
                                          CharSequence notificationTitle,
                                          CharSequence notificationContentText) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
    		.setSmallIcon(notificationIcon)
    		.setTicker(notificationContentText)
    		.setWhen(System.currentTimeMillis())
    		.setContentTitle(notificationTitle)
    		.setContentText(notificationContentText)
    		.setContentIntent(pushOpenedPendingIntent);

    // BigTextStyle shows the full alert text when the notification is expanded, instead of one
    // truncated line.
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.setBigContentTitle(notificationTitle);
    bigTextStyle.bigText(notificationContentText);
    builder.setStyle(bigTextStyle);

    Notification n = builder.build();
    // These are applied after build(), so vibration is added to the defaults and the notification
    // clears itself when tapped.
    n.defaults |= Notification.DEFAULT_VIBRATE;
    n.flags |= Notification.FLAG_AUTO_CANCEL;

    return n;
  }
}
