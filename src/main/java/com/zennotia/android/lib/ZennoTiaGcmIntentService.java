/*
 * Handles GCM intents passed on by ZennoTiaGcmBroadcastReceiver, on the IntentService worker
 * thread. Send-error and deleted-message types are only logged. Regular messages that
 * ZennoTiaPushNotification recognises are re-sent inside this package as an ordered broadcast,
 * which ZennoTiaActivity aborts while it is in front. Each intent ends by releasing the receiver's
 * wake lock.
 */
package com.zennotia.android.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class ZennoTiaGcmIntentService extends IntentService 
{
	public static final String TAG = "ZennoTiaGcmIntentService";

	public ZennoTiaGcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you
		// received in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An empty bundle skips all handling, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.e(TAG, "Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.e(TAG, "Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				
				Log.v(TAG, "Received: " + extras.toString());
				sendGcmMessageReceivedBroadcast(getApplicationContext(), extras);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		ZennoTiaGcmBroadcastReceiver.completeWakefulIntent(intent);
	}


	private void sendGcmMessageReceivedBroadcast(Context context, Bundle extras)
	{
		if (ZennoTiaPushNotification.isFromZennoTia(extras))
		{	
			// The action must match the string ZennoTiaActivity filters and aborts on.
			String pushReceivedAction = context.getPackageName() + ".intent.ZENNOTIA_PUSH_RECEIVED";

			Intent pushReceivedIntent = new Intent(pushReceivedAction);
			if (extras != null) {
				pushReceivedIntent.putExtras(extras);
			}

			// Restricting the broadcast to this package keeps other apps from receiving it.
			pushReceivedIntent.setPackage(context.getPackageName());
			// Ordered delivery is what lets a higher-priority receiver abort the broadcast before
			// it reaches the others.
			context.sendOrderedBroadcast(pushReceivedIntent, null);
		}
		else
		{
			Log.v(TAG,"Not an zennotia notification. Aborting.");
		}
	} 
}
