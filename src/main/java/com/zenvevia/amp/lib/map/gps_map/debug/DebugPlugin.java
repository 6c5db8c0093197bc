/*
 * Shows the map's current zoom level as a small overlay for debugging. The host must call init
 * with the root view, map controller and state delegate before mapLoaded, because mapLoaded builds
 * the overlay from those fields. It also registers a camera listener that rewrites the label on
 * every camera change. The other lifecycle, menu and info-window callbacks do nothing, and the
 * ones that return a value report that they handled nothing.
 */
package com.zenvevia.amp.lib.map.gps_map.debug;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.PxConverter;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.inject.Inject;

public class DebugPlugin extends AmpMapPlugin implements MapPlugin{

	@Inject
	public DebugPlugin() {
	}
	
	private MapController mapController;
	private MapStateDelegate mapStateDelegate;
	private static final int ZOOM_BACKGROUND_SIZE = 48;
	private static final int TEXT_SIZE = 20;
	private View view;
	
	/**
	 * Stores the references that mapLoaded uses later. The view is expected to be the map's root
	 * layout, because addZoomLevelView casts it to ViewGroup.
	 */
	public void init(View view, MapController mapController,
			MapStateDelegate mapStateDelegate,
			Activity activity) {
		super.init(activity);
		this.mapController = mapController;
		this.mapStateDelegate = mapStateDelegate;
		this.view = view;
	}

	@Override
	public void loadMap() {
	}

	@Override
	public void mapLoaded() {
		addZoomLevelView();
	}

	@Override
	public void pauseMap() {
		
	}

	@Override
	public void resumeMap() {

	}
	
	@Override
	public void onDestroyView() {
	
	}

	@Override
	public void onDestroy() {
		
	}
	
	/**
	 * Builds a 48dp square label pinned to the top right of the map container with 5dp margins,
	 * then attaches it to the root view. The RelativeLayout rules only take effect when that root
	 * is a RelativeLayout containing the view with id map_container.
	 */
	private void addZoomLevelView(){
		final TextView zoomText = new TextView(getActivity());
		View mapContainer = view.findViewById(R.id.map_container);
		// Alpha 100 out of 255 makes the grey background partly transparent, so the map shows
		// through the label.
		zoomText.setBackgroundColor(Color.argb(100, 100, 100, 100));
		zoomText.setTextColor(Color.WHITE);
		zoomText.setTextSize(TEXT_SIZE);
		zoomText.setGravity(Gravity.CENTER);

		// The dp size is converted to pixels so the label keeps the same physical size on screens
		// of any density.
		int zoomSize = (int) PxConverter.convertDpToPixel(ZOOM_BACKGROUND_SIZE);
		RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
				zoomSize, zoomSize);
		txtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		txtParams.addRule(RelativeLayout.ALIGN_TOP,
				mapContainer.getId());
		
		txtParams.rightMargin = (int) PxConverter.convertDpToPixel(5);
		txtParams.topMargin = (int) PxConverter.convertDpToPixel(5);
		zoomText.setLayoutParams(txtParams);
		ViewGroup mapViewContainer = (ViewGroup) view;
		mapViewContainer.addView(zoomText);
		
		mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {
			@Override
			public void onCameraChange(double latitude, double longitude, float zoom) {
				Log.d("DebugPlugin", "onCameraChange");
				if(view != null){
					// The pattern has no fraction digits, so the zoom is rounded to a whole number
					// with DecimalFormat's default half-even rounding: 14.6 shows as 15, and 14.5
					// shows as 14.
					NumberFormat format = new DecimalFormat("#");
					zoomText.setText(format.format(zoom));
					zoomText.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false reports that the item was not handled here.
		return false;
	}

	@Override
	public void onLowMemory() {
		
	}

	@Override
	public boolean infoWindowClicked(MapMarker marker,
			MarkerInfoMap.MarkerInfo markerInfo) {
		return false;
	}

}
