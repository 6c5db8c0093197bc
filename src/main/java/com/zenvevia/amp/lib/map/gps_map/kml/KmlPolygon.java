/*
 * Draws a trail's paths as filled polygons on the map and answers hit tests against them. Setting
 * the trail builds one geometry per path for containsPoint, whether or not anything is drawn. For
 * each path, draw adds a styled base polygon plus a highlight polygon one z-level above it, and
 * clear removes both sets. setSelected toggles only the highlights and setVisibility only the base
 * polygons, and setSelected needs draw to have run first. Colours come from the navigation style
 * when one is given, otherwise from fixed defaults.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import android.graphics.Color;

import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.kml.polygon.PointGeometry;
import com.zenvevia.amp.lib.map.gps_map.kml.polygon.PolygonGeometry;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;

import java.util.ArrayList;
import java.util.List;

public class KmlPolygon implements KmlMapShape {

	private MapController mapController;
	/**
	 * draw adds base polygons and highlights in pairs, so index i in each list belongs to the same
	 * path.
	 */
	private List<MapPolygon> polygons;
	private List<MapPolygon> polygonHighlights;
	/**
	 * Hit-test shapes, one per trail path, built when the trail is set rather than when it is
	 * drawn.
	 */
	private List<PolygonGeometry> polygonGeos;
	private Trail trail;
	
	private NavigationStyle style;
	private int lineColor;
	private int defaultFillColor;
	private String highlightColor;
	
	private boolean isDrawn;
	
	public KmlPolygon (MapController mapController, NavigationStyle style, Trail trail, String highlightColor) {
		this.mapController = mapController;
		this.style = style;
		this.setTrail(trail);
		this.highlightColor = highlightColor;
		// Fallback fill is white at alpha 100 of 255, used only when there is no style.
		defaultFillColor = Color.argb(100, 255, 255, 255);
		isDrawn = false;
	}

	private float getHighlightWidth() {
		return 0;
	}
	
	private int getHighlightFillColor() {
		return ColorService.getColorInt(highlightColor);
	}
	
	private int getHighlightStrokeColor() {
		return Color.BLACK;
	}

	private int getStrokeColor() {
		// With a style, the line colour string is prefixed with '#' and parsed as given, without
		// reordering; without a style, the lineColor field is returned.
		return style != null ? Color.parseColor("#" + style.getLineStyle().getColor()) : this.lineColor;
	}

	private int getFillColor() {
		int fillColor = defaultFillColor;
		if (style != null) {
			String styleColor = style.getPolyStyle().getColor();//aabbggrr
			// The style colour needs at least eight characters. For example, "80ff0000" splits
			// into aa=80, bb=ff, gg=00, rr=00 and is parsed as "#800000ff", which is blue at alpha
			// 0x80.
			String aa = styleColor.substring(0, 2);
			String bb = styleColor.substring(2, 4);
			String gg = styleColor.substring(4, 6);
			String rr = styleColor.substring(6, 8);
			fillColor = Color.parseColor("#" + aa + rr + gg + bb );//aarrggbb
		}
		return fillColor;
	}

	private float getWidth() {
		return 0;
	}
	
	public void draw() {
		isDrawn = true;
		// The lists are created lazily, so repeated draws append to the shapes already held.
		if (polygons == null)
			polygons = new ArrayList<MapPolygon>();
		if (polygonHighlights == null)
			polygonHighlights = new ArrayList<MapPolygon>();
		List<List<LatLngPair>> paths = trail.getPaths();
		if (paths.size() != 0) {
			for (List<LatLngPair> path : paths) {
				int zIndex;
				// Integer.MIN_VALUE marks an unset z-index, and in that case the polygon falls
				// back to 5.
				if (trail.getzIndex() > Integer.MIN_VALUE ) {
					zIndex = trail.getzIndex();
				}
				else {
					zIndex = 5;
				}
				polygons.add(mapController.addPolygon(path, true, getWidth(), getStrokeColor(), getFillColor(), zIndex));
				// The highlight sits at zIndex+1 so it renders over its base polygon; setSelected
				// later controls its visibility.
				polygonHighlights.add(mapController.addPolygon(path, false, getHighlightWidth(), getHighlightStrokeColor(), getHighlightFillColor(), zIndex+1));
			}
		}
	}
	
	public void clear() {
		isDrawn = false;
		if (polygons != null) {
			// draw creates both lists together, so checking one guards both; they are then
			// replaced to drop the removed shapes.
			for (MapPolygon p : polygons)
				p.remove();
			for (MapPolygon p : polygonHighlights)
				p.remove();
			
			polygons = new ArrayList<MapPolygon>();
			polygonHighlights = new ArrayList<MapPolygon>();
		}
	}

	@Override
	public boolean containsPoint(LatLngPair point) {
		if (polygonGeos != null) {
			for (PolygonGeometry g : polygonGeos) {
				// A point inside any one path's geometry counts as contained.
				if (g.contains(new PointGeometry(point.latitude, point.longitude)))
					return true;
			}
		}
		return false;
	}

	@Override
	public String getTitle() {
		return this.trail.getName();
	}

	@Override
	public void setSelected(boolean selected) {
		// polygonHighlights is only created in draw, so draw must run before this.
		for (MapPolygon polygonHighlight : polygonHighlights)
			polygonHighlight.setVisible(selected);
	}

	@Override
	public String getId() {
		return this.trail.getFeatureId();
	}

	public Trail getTrail() {
		return trail;
	}

	public void setTrail(Trail trail) {
		this.trail = trail;
		// Adds hit-test geometry for the new trail's paths immediately, after any shapes already
		// held in polygonGeos.
		createGeos();
	}

	private void createGeos() {
		if (polygonGeos == null)
			polygonGeos = new ArrayList<PolygonGeometry>();
		List<List<LatLngPair>> paths = trail.getPaths();
		if (paths.size() != 0) {
			for (List<LatLngPair> path : paths) {
				PolygonGeometry.Builder builder = PolygonGeometry.Builder();
				for (LatLngPair point : path) {
					builder.addVertex(new PointGeometry(point.latitude, point.longitude));
				}
				builder.close();
				polygonGeos.add(builder.build());
			}
		}
	}

	public void setDrawn(boolean isDrawn) {
		// Only sets the flag; shapes are added and removed by draw and clear, which also set it
		// themselves.
		this.isDrawn = isDrawn;
	}

	public boolean isDrawn() {
		return isDrawn;
	}

	@Override
	public void setVisibility(boolean visible) {
		if (polygons == null)
			return;
		for (MapPolygon polygon : polygons)
			polygon.setVisible(visible);
	}

	@Override
	public int getZIndex() {
		// Returns the trail's raw value, so an unset Integer.MIN_VALUE is reported as is, unlike
		// draw, which substitutes 5. Returns 0 when there is no trail.
		int zIndex = (trail!=null) ? trail.getzIndex() : 0;
		return zIndex;
	}
}
