/*
 * Holds one KML Placemark's text fields, raw coordinate strings and extended data, and turns the
 * coordinate strings into lists of LatLngPair. Line and ring strings are added while parsing, and
 * createPoints must run afterwards to fill paths, which stays null until then. Any linear ring
 * marks the placemark as a polygon.
 */
package com.zenvevia.amp.lib.map.gps_map.trail;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Placemark {

	public static final String FEATURE_ID = "featureId";

	private String title;
	private String description;
	private String address;
	private String styleUrl;
	private List<String> lineStrings;
	private List<String> linearRings;
	private Map<String, String> extendedData;
	private boolean isPolygon;

	/**
	 * One list of points per coordinate string, line strings first and then rings; each
	 * createPoints call rebuilds it.
	 */
	public List<List<LatLngPair>> paths;

	
	@Override
	public String toString() {
		return "Placemark [title=" + this.title + ", description=" + this.description + ", address=" + this.address + ", lineStrings="
				+ this.lineStrings + "]";
	}
	
	public String getTitle() {
		return this.title;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}

	
	public String getDescription() {
		return this.description;
	}

	
	public void setDescription(String description) {
		this.description = description;
	}

	
	public String getAddress() {
		return this.address;
	}

	
	public void setAddress(String address) {
		this.address = address;
	}

	public String getStyleUrl() {
		return this.styleUrl;
	}

	public void setStyleUrl(String styleUrl) {
		this.styleUrl = styleUrl;
	}

	
	public List<String> getLineStrings() {
		return this.lineStrings;
	}

	
	public void setLineStrings(List<String> lineStrings) {
		this.lineStrings = lineStrings;
	}

	
	public void addLineString(String lineString) {
		if (this.lineStrings == null) {
			this.lineStrings = new ArrayList<String>();
		}
		this.lineStrings.add(lineString);
	}

	public void setLineRings(List<String> linearRings) {
		this.linearRings = linearRings;
		this.isPolygon = true;
	}

	public void addLinearRing(String linearRing) {
		if (this.linearRings == null) {
			this.linearRings = new ArrayList<String>();
		}
		this.linearRings.add(linearRing);
		this.isPolygon = true;
	}
	
	/**
	 * Replaces paths on each call, so calling it again after adding more strings does not
	 * duplicate earlier paths.
	 */
	public void createPoints() {
		this.paths = new ArrayList<List<LatLngPair>>();
		List<String> lineStrings = this.getLineStrings();
		if (lineStrings != null) {
			for (String linePath : lineStrings) {
				this.addPoints(linePath);
			}
		}
		
		if (this.linearRings != null) {
			for (String line : this.linearRings) {
				this.addPoints(line);
			}
			this.isPolygon = true;
		}
	}
	
	private void addPoints(String linePath) {
		// Tuples are separated by whitespace; each tuple is "lng,lat" with an optional altitude.
		String[] pointPairs = linePath.trim().split("\\s+");

		List<LatLngPair> points = new ArrayList<LatLngPair>(pointPairs.length);

		for (int i = 0; i < pointPairs.length; i++) {
			// extract the individual lng & lat
			String[] lngLat = pointPairs[i].split(",");

			// Tuples with fewer than two parts are skipped; an empty string still yields one empty
			// path.
			if (lngLat.length >= 2) {
				// KML lists longitude first, so the parts are swapped: "10.5,45.2,0" gives
				// LatLngPair(45.2, 10.5).
				LatLngPair gp = new LatLngPair(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));

				points.add(gp);
			}
		}

		this.paths.add(points);		
	}

	/**
	 * @return the extendedData
	 */
	public Map<String, String> getExtendedData() {
		return this.extendedData;
	}

	/**
	 * @param extendedData the extendedData to set
	 */
	public void setExtendedData(Map<String, String> extendedData) {
		this.extendedData = extendedData;
	}

	/**
	 * Creates the map on first use; a repeated key replaces the earlier value.
	 */
	public void addExtendedData(String key, String value) {
		if (this.extendedData == null) {
			this.extendedData = new HashMap<String, String>();
		}
		this.extendedData.put(key, value);
	}

	public boolean isPolygon() {
		return this.isPolygon;
	}	
}
