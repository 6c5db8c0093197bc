package com.zenvevia.amp.lib.map;

import android.app.Activity;

/**
 * Base class for plugins that extend map functionality
 */
public class AmpMapPlugin {
	protected Activity activity;

	/**
	 * sets the activity the plugin works with
	 */
	public void init(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * on detach it's necessary to release the activity
	 */
	public void onDetach() {
		// After detach getActivity returns null, so subclasses must check it before use.
		activity = null;
	}
	
	/**
	 * In order for this class's subclasses to access their context.
	 */
	public Activity getActivity() {
		return activity;
	}
}
