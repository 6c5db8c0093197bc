/*
 * Builds the static map screen by inflating the layout through the base class and placing a new
 * StaticMapView in the map frame over a default background drawable. Any restored zoom and pixel
 * position, plus the "mapurl" argument, go to a LoadMapTask that loads the image asynchronously.
 * On destroy the map is released and a garbage collection is requested.
 */
package com.zenvevia.amp.lib.map;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;

public class StaticMapFragment extends AmpFragment {

	private static final String TAG = "StaticMapActivity";
	private StaticMapView mapView;
	
	//map position and zoom restored from the saved instance state
	private MyPoint savedMapPxl =null;
	/**
	 * Zero zoom and a null point mean nothing was restored; both are handed to LoadMapTask
	 * unchanged.
	 */
	private double savedZoomLevel=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rv = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.static_map);

		// Create the map view
		mapView = new StaticMapView(LibraryApplication.context);
		if (savedInstanceState != null) {
			// Keys read here are "zoom", "mapPxlX" and "mapPxlY".
			savedZoomLevel = savedInstanceState.getDouble("zoom");
			savedMapPxl = new MyPoint(savedInstanceState.getDouble("mapPxlX"),
					savedInstanceState.getDouble("mapPxlY"));
		}

		FrameLayout mapFrame = (FrameLayout) rv
				.findViewById(R.id.map_frame);
		// The background's drawable name comes from a string resource and is turned into a
		// resource id by AppDomain.getResID with type "drawable".
		mapFrame
				.setBackgroundResource(AppDomain
						.getResID(
								LibraryApplication.context,
								LibraryApplication.context
										.getResources()
										.getString(
												R.string.background_image_default),
								"drawable"));
		mapFrame.addView(mapView);
		TextView textView = (TextView) rv.findViewById(R.id.status_text);
		// The map view was just added on top, so the status text is raised again to stay visible.
		mapFrame.bringChildToFront(textView);

		// Arguments must be set on this fragment; without a "mapurl" entry the map stays empty and
		// only a warning is logged.
		Bundle extras = getArguments();
		String mapURL = extras.getString("mapurl");
		if (mapURL != null) {
			// Start loading the map image
			LoadMapTask mapTask = new LoadMapTask(mapView, savedMapPxl,
					savedZoomLevel);
			mapTask.execute(mapURL);
		} else {
			Log.w(TAG, "Map URL was not found (is null)");
		}
		return rv;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Make sure memory is released
		mapView.releaseMap();
		System.gc();
	}
}
