/*
 * Loading screen that registers the application context with the Adobe Mobile Config once the base
 * onCreate has run. It pauses and resumes lifecycle data collection along with the activity.
 */
package com.zenvevia.amp.mrn;

import android.os.Bundle;

import com.adobe.mobile.Config;
import com.zenvevia.amp.lib.LoadingActivity;

public class MRNLoadingActivity extends LoadingActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.setContext(getApplicationContext());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Config.pauseCollectingLifecycleData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Config.collectLifecycleData();
	}
	
	
}
