package com.zenvevia.amp.mrn;

import android.app.Activity;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.zenvevia.amp.lib.base.BaseActivityHelper;

import javax.inject.Inject;

/**
 * An {@link Object} used to store common interactions we have with our various {@link Activity}
 * implementations so that we can more easily handle all those common operations.
 */
public class MRNActivityHelper extends BaseActivityHelper {

    @Inject public MRNActivityHelper(Activity activity) {
        super(activity);
    }

	@Override
	public void onCreate(String name) {
		super.onCreate(name);
		// Reports the screen name as an analytics state with no extra context data.
		Analytics.trackState(name,null);
	}
	
    @Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so lifecycle data is collected only while the activity is in the
		// foreground.
		Config.pauseCollectingLifecycleData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Config.collectLifecycleData();
	}
}
