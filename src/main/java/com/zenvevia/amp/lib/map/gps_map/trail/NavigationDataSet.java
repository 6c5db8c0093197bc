package com.zenvevia.amp.lib.map.gps_map.trail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavigationDataSet {

	private List<Placemark> placemarks = new ArrayList<Placemark>();
	private Placemark currentPlacemark;
	private Placemark routePlacemark;

	public List<Placemark> getPlacemarks() {
		return placemarks;
	}

	public Placemark getCurrentPlacemark() {
		return currentPlacemark;
	}

	public void setCurrentPlacemark(Placemark currentPlacemark) {
		this.currentPlacemark = currentPlacemark;
	}

	public void addCurrentPlacemark() {
		// Adds the current placemark as is; createTrails expects every entry to be non-null.
		placemarks.add(currentPlacemark);
	}

	public Placemark getRoutePlacemark() {
		return routePlacemark;
	}

	public void setRoutePlacemark(Placemark routePlacemark) {
		this.routePlacemark = routePlacemark;
	}

	public List<Trail> createTrails(int zIndex, Map<String, NavigationStyle> styles) {
		List<Trail> trails = new ArrayList<Trail>();
		for (int i = 0; i < placemarks.size(); i++) {
			Placemark placemark = placemarks.get(i);
			// The trail id is the placemark's index, and each trail holds exactly one placemark.
			Trail trail = new Trail(i, placemark.getTitle(), null, null);
			trail.addPlacemark(placemark);
			Map<String, String> extendedData = placemark.getExtendedData();
			// The feature id is null when the placemark has no extended data.
			trail.setFeatureId(extendedData != null ? extendedData.get(Placemark.FEATURE_ID) : null);
			trail.setzIndex(zIndex);
			// Without styles, trails keep whatever style Trail starts with.
			if (styles != null) {
				trail.setStyle(styles);
			}
			trails.add(trail);
		}
		return trails;
	}

}
