/*
 * Opens the app from a notification tap and then closes itself. onCreate passes the ItemIdToLoad
 * extra, 0 when absent, to the application's loading activity with video turned off. It then logs
 * a Messages_NavigateApp event labelled with the app name and calls finish().
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.di.ActivityComponent;

import javax.inject.Inject;

public class NotificationActivity extends Activity 
{
	@Inject MessageManager messageManager;
	
	private static final String TAG = "NotificationActivity";
	protected ActivityComponent component;
	protected AnalyticsManager analyticsManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
		int itemId = getIntent().getIntExtra("ItemIdToLoad", 0);
		LibraryApplication app = (LibraryApplication) LibraryApplication.context;
		Intent intent = new Intent(this, app.getLoadingActivityClass());
		intent.putExtra("SHOW_VIDEO_EXTRA", false);
		// CLEAR_TOP removes any activities above an existing loading activity in its task instead
		// of stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ItemIdToLoad", itemId);
		startActivity(intent);
		String label = this.getResources().getString(R.string.app_name);
		analyticsManager.logEvent(label, "Messages_NavigateApp");
		
		finish();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

}
