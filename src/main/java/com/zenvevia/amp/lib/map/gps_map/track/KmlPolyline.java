/*
 * Renders one trail on the map through MapController as one line per non-empty path plus a marker
 * at the trail's first point. It keeps the returned MapLine and MapMarker handles so clear() and
 * setVisibility() can act on them later. Line colour and width come from the NavigationStyle's
 * line style, with red and width 2 as fallbacks. isDrawn turns true in drawLine and false in
 * clear().
 */
package com.zenvevia.amp.lib.map.gps_map.track;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlMapShape;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;

import java.util.ArrayList;
import java.util.List;

public class KmlPolyline implements KmlMapShape {
	private static final String TAG = "TrailPolyline";
	private MapMarker marker;
	private List<MapLine> polylines;
	private Bitmap trailMarker;
	private NavigationStyle style;
	private Trail trail;
	/**
	 * ARGB, so this is opaque red.
	 */
	private int defaultColor = 0xffff0000;
	private MapController mapController;
	private final int TRAIL_ICON = R.drawable.trail_icon;
	/**
	 * Every line is added at this z-index, whatever getZIndex() reports from the trail.
	 */
	private final int Z_INDEX = 5;
	private boolean isDrawn;
	private float strokeWidth;

	public KmlPolyline(MapController map, NavigationStyle style, Trail trail,
			int mapPinWidth) {
		this.style = style;
		this.trail = trail;
		this.mapController = map;
		isDrawn = false;
		// With a null trail no marker bitmap is chosen. An image URL plus a positive pin width
		// loads that image scaled to at most mapPinWidth. A failed load, a missing URL or a width
		// of 0 falls back to the bundled trail icon.
		if (trail != null) {
			String trailMarkerUrl;
			if (((trailMarkerUrl = trail.getImageUrl()) != null)
					&& (mapPinWidth > 0)) {
				BitmapDrawable trailMarkerDrawable;
				if ((trailMarkerDrawable = (BitmapDrawable) ImageFinder
						.getDrawableMaxDimension(trailMarkerUrl, mapPinWidth)) != null) {
					trailMarker = trailMarkerDrawable.getBitmap();
				} else {
					trailMarker = ((BitmapDrawable) LibraryApplication.context
							.getResources().getDrawable(TRAIL_ICON))
							.getBitmap();
				}
			} else {
				trailMarker = ((BitmapDrawable) LibraryApplication.context
						.getResources().getDrawable(TRAIL_ICON)).getBitmap();
			}
		}
	}

	@Override
	public void draw() {
		drawLine(trail);
		drawMarker();
	}

	public void drawMarker() {
		if (trail != null) {
			LatLngPair markerPos;
			if ((markerPos = trail.getFirstPoint()) != null) {
				// The marker uses the trail name as its title, and a trail without a first point
				// gets no marker.
				marker = mapController.addMarker(markerPos.latitude,
						markerPos.longitude, trail.getName(), trailMarker);
			}
		}
	}

	/**
	 * Appends to the lines already held instead of replacing them, so the combined subclass can
	 * call it once per tile; clear() removes them all.
	 */
	public void drawLine(Trail trail) {
		isDrawn = true;
		if (polylines == null) {
			polylines = new ArrayList<MapLine>();
		}
		List<List<LatLngPair>> paths = trail.getPaths();
		for (List<LatLngPair> points : paths) {
			// Empty paths are skipped, so no zero-point line is sent to the map.
			if (points.size() > 0) {
				polylines.add(mapController.addLine(points, getColor(),
						getWidth(), Z_INDEX));
			}
		}
	}

	@Override
	public void clear() {
		// Before anything has been drawn there is nothing to remove, so the marker is only removed
		// inside this check as well.
		if (polylines != null) {
			isDrawn = false;
			for (MapLine polyline : polylines) {
				polyline.remove();
			}
			polylines = new ArrayList<MapLine>();
			if (marker != null) {
				marker.remove();
			}
		}
	}
	
	@Override
	public void setVisibility(boolean visible){
		// If nothing has been drawn yet there is nothing to show or hide, and the marker is never
		// affected here.
		if (polylines == null) {
			return;
		}
		for (MapLine line : polylines){
			line.setVisibility(visible);
		}
	}

	private int getColor() {
		int color;
		if ((style != null) && (style.getLineStyle() != null)) {
			String colorString = style.getLineStyle().getColor();
			// Color.parseColor needs a leading '#', so "ff0000" becomes "#ff0000". It accepts six
			// or eight hex digits and throws IllegalArgumentException otherwise.
			if (!colorString.startsWith("#")) {
				colorString = "#" + colorString;
			}
			color = Color.parseColor(colorString);
		} else {
			color = defaultColor;
		}
		return color;
	}

	private float getWidth() {
		float width = 2; // Default line width
		if ((style != null) && (style.getLineStyle() != null)) {
			strokeWidth = style.getLineStyle().getWidth();
			width = strokeWidth;
		}
		return width;
	}

	public Trail getTrail() {
		return trail;
	}

	public void setTrail(Trail trail) {
		this.trail = trail;
	}

	@Override
	public String getTitle() {
		return trail.getName();
	}

	@Override
	public boolean containsPoint(LatLngPair latLng) {
		return false;
	}

	@Override
	public void setSelected(boolean selected) {
	}

	@Override
	public String getId() {
		return trail.getFeatureId();
	}

	@Override
	public boolean isDrawn() {
		return isDrawn;
	}

	@Override
	public int getZIndex() {
		return trail != null ? trail.getzIndex() : 0;
	}

}
