/*
 * Receives push broadcasts, hands each intent to BaseReceiver.runIntentInService, then reports
 * RESULT_OK with no data or extras as the broadcast result.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MessagingBroadcastReceiver extends BroadcastReceiver
{
	/* BroadcastReceiver#onReceive(Context, Intent). Just calls
	 * {@link BaseReceiver#runIntentInService(Context, Intent)}.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("C2DM","broadcast receiver received message");
		BaseReceiver.runIntentInService(context, intent);
		setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
	}
}
