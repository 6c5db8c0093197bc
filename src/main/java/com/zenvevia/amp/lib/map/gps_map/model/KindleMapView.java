/*
 * Turns map layout passes and touches into camera and click callbacks. checkCameraChange compares
 * the current zoom and center with the last ones it saw, stores the new ones, and tells the camera
 * listener when either differs. It runs on every layout and on each touch-up. A touch-up that
 * finds no camera change is turned into map coordinates and sent to the click listener.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapView;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

public class KindleMapView extends MapView{

	private MapController.MapCameraChangeListener listener;
	private MapController.OnMapClickListener mapClickListener;
	private GeoPoint lastCenter;
	
	private boolean upHit;
	private int scrollCount = 0;
	
	/**
	 * Because this starts at -1 and lastCenter starts null, the first check reports a change.
	 */
	private int oldZoomLevel = -1;
	
	public KindleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KindleMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KindleMapView(Context context, String apiKey) {
		super(context, apiKey);
	}

	public void setMapCameraChangeListener(MapController.MapCameraChangeListener listener){
		this.listener = listener;
	}
	
	public void setOnMapClickListener(MapController.OnMapClickListener mapClickListener){
		this.mapClickListener = mapClickListener;
	}
	
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// After a touch-up sets the flag, it clears again on the eleventh computeScroll call.
		if(upHit){
			scrollCount++;
			if(scrollCount > 10){
				upHit = false;
				scrollCount = 0;
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		checkCameraChange();
	}
	
	public boolean checkCameraChange(){
		boolean cameraChanged = false;
		if(getZoomLevel() != oldZoomLevel){
			oldZoomLevel = getZoomLevel();
			cameraChanged = true;
		}
		GeoPoint currentCenter = getMapCenter();
		// A null listener is allowed; the new state is still recorded so the next check compares
		// against it.
		if(!currentCenter.equals(lastCenter)){
			cameraChanged = true;
			lastCenter = currentCenter;
		}
		if(cameraChanged){
			// E6 values are microdegrees, so 12345678 becomes 12.345678.
			double currentLat = (double) currentCenter.getLatitudeE6()/1000000;
			double currentLng = (double) currentCenter.getLongitudeE6()/1000000;
			if(listener != null){
				listener.onCameraChange(currentLat, currentLng, getZoomLevel());
			}
		}
		return cameraChanged;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			upHit = false;
		}else if(ev.getAction() == MotionEvent.ACTION_UP){
			upHit = true;
			boolean cameraChanged = checkCameraChange();
			// The check both records and reports changes, so a release that ends a pan or zoom is
			// not taken as a click.
			if(!cameraChanged){
				if(mapClickListener != null){
					int screenX = (int) ev.getX();
					int screenY = (int) ev.getY();
					GeoPoint gp = getProjection().fromPixels(screenX, screenY);
					LatLngPair latLng = new LatLngPair(gp.getLatitudeE6() * 0.000001, gp.getLongitudeE6() * 0.000001);
					mapClickListener.onMapClick(latLng);
				}
			}
		}
		
		return super.onTouchEvent(ev);
	}
	
}
