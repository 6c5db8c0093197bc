package com.zennotia.android.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Forwards every received intent to ZennoTiaGcmIntentService under a wake lock; the service must
 * call completeWakefulIntent to release it.
 */
public class ZennoTiaGcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that IntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), ZennoTiaGcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
