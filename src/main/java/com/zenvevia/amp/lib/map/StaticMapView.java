/*
 * Map view that only adds a stored copy of its context.
 */
package com.zenvevia.amp.lib.map;

import android.content.Context;

public class StaticMapView extends AbstractMapView {

	Context mCtx;

	public StaticMapView(Context context) {
		super(context);
		mCtx = context;
	}
}
