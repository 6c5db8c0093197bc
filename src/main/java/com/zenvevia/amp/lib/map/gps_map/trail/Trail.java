/*
 * Groups placemarks into one drawable trail, merges their point paths into a single list and
 * records whether any placemark is a polygon. Each placemark's createPoints must have run before
 * it is added, because the merge reads its paths. The style comes from the first placemark's style
 * reference, looked up in a map of parsed styles.
 */
package com.zenvevia.amp.lib.map.gps_map.trail;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Trail {
	private int itemId;
	private int zIndex;
	private String name;
	private String featureId;
	private String imageUrl;
	private String imageFileName;
	private boolean visible;
	private List<Placemark> placemarks;
	private List<List<LatLngPair>> paths;
	private NavigationStyle style;
	private Placemark routePlacemark;
	private boolean isPolygon;

	/**
	 * routePlacemark is only stored; its paths are not merged into this trail's paths.
	 */
	public Trail(int id, String name, List<Placemark> placemarks, Placemark routePlacemark) {
		this.itemId = id;
		this.name = name;
		this.routePlacemark = routePlacemark;

		// Default z-index
		this.zIndex = Integer.MIN_VALUE;

		this.addPlacemarks(placemarks);
	}

	public void addPlacemarks(List<Placemark> placemarks) {
		if (this.placemarks == null) {
			// The first list is kept as given, so later additions through this class also modify
			// the caller's list.
			this.placemarks = placemarks;
		} else {
			this.placemarks.addAll(placemarks);
		}
		
		if (placemarks != null) {
			for (Placemark placemark : placemarks) {
				if (placemark != null && placemark.isPolygon()) {
					this.isPolygon = true;
				}
			}
			// Rebuilds all paths from scratch; when the first list passed in is null, paths stays
			// null.
			this.createPoints();
		}
	}

	public void addPlacemark(Placemark placemark) {
		if (this.placemarks == null) {
			this.placemarks = new ArrayList<Placemark>();
		}
		this.placemarks.add(placemark);

		if (placemark.isPolygon()) {
			this.isPolygon = true;
		}

		if (placemark.getStyleUrl() != null) {
		}
		this.createPoints();
	}

	private void createPoints() {
		this.paths = new ArrayList<List<LatLngPair>>();
		// Each non-null placemark must already have paths set, or addAll throws
		// NullPointerException.
		for (Placemark placemark : this.placemarks) {
			if (placemark != null) {
				this.paths.addAll(placemark.paths);
			}
		}
	}

	public int getId() {
		return this.itemId;
	}
	
	public void setId(int id) {
		this.itemId = id;
	}
	
	public String getName() {
		return this.name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getImageUrl() {
		return this.imageUrl;
	}

	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	
	public String getImageFileName() {
		return this.imageFileName;
	}

	
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	
	public boolean isVisible() {
		return this.visible;
	}

	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public List<List<LatLngPair>> getPaths() {
		return this.paths;
	}

	public LatLngPair getFirstPoint() {
		// Requires at least one path holding at least one point; otherwise this throws.
		return this.paths.get(0).get(0);
	}

	/**
	 * @return the routePlacemark
	 */
	public Placemark getRoutePlacemark() {
		return this.routePlacemark;
	}

	public String getStyleUrl() {
		return this.placemarks != null && this.placemarks.size() > 0 ? this.placemarks.get(0).getStyleUrl() : null;
	}
	
	public void setStyle(Map<String, NavigationStyle> styles) {
		String styleUrl = this.getStyleUrl();
		if (styleUrl != null) {
			String[] stylePieces = styleUrl.split("#");
			// Takes the second piece after splitting on "#": "styles.kml#red" looks up "red",
			// while a value without "#" gives one piece and leaves style unchanged.
			if (stylePieces.length != 0 && stylePieces.length >= 2) {
				this.style = styles.get(stylePieces[1]);
			}
		}
	}

	public NavigationStyle getStyle() {
		return this.style;
	}

	/**
	 * @return the featureId
	 */
	public String getFeatureId() {
		return this.featureId;
	}

	/**
	 * @param featureId the featureId to set
	 */
	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public boolean isPolygon() {
		return this.isPolygon;
	}

	public int getzIndex() {
		return this.zIndex;
	}

	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
