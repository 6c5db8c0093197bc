/*
 * Holds a latitude/longitude box both as four edge values and as northeast and southwest corner
 * pairs. Each setter keeps the two forms in step by updating its edge and rebuilding the corner
 * that uses it. contains tests a point against the edge values.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

public class MapBounds {

	private double northBound;
	private double southBound;
	private double eastBound;
	private double westBound;
	/**
	 * These are public and writable, but assigning a corner directly leaves the edge fields, which
	 * contains reads, unchanged.
	 */
	public LatLngPair northeast = null;
	public LatLngPair southwest = null;
	
	
	public MapBounds(double north, double south, double east, double west) {
		super();
		this.northBound = north;
		this.southBound = south;
		this.eastBound = east;
		this.westBound = west;
		this.northeast = new LatLngPair(north, east);
		this.southwest = new LatLngPair(south, west);
	}
	
	/**
	 * Both corners must be non-null, because their coordinates are copied into the edges.
	 */
	public MapBounds(LatLngPair northeast, LatLngPair southwest){
		this.northeast = northeast;
		this.southwest = southwest;
		this.northBound = northeast.latitude;
		this.southBound = southwest.latitude;
		this.eastBound = northeast.longitude;
		this.westBound = southwest.longitude;
	}
	
	public double getNorthBound() {
		return northBound;
	}
	public void setNorthBound(double northBound) {
		this.northBound = northBound;
		this.northeast = new LatLngPair(northBound, this.eastBound);
	}
	public double getSouthBound() {
		return southBound;
	}
	public void setSouthBound(double southBound) {
		this.southBound = southBound;
		this.southwest = new LatLngPair(southBound, this.westBound);
	}
	public double getEastBound() {
		return eastBound;
	}
	public void setEastBound(double eastBound) {
		this.eastBound = eastBound;
		this.northeast = new LatLngPair(this.northBound, eastBound);
	}
	public double getWestBound() {
		return westBound;
	}
	public void setWestBound(double westBound) {
		this.westBound = westBound;
		this.southwest = new LatLngPair(this.southBound, westBound);
	}
	
	/**
	 * Every bound is inclusive. Example: with south 10, north 20, west 30 and east 40, the point
	 * (10, 40) is inside, but (9.9, 35) is outside.
	 */
	public boolean contains(LatLngPair loc){
		double locLat = loc.latitude;
		double locLon = loc.longitude;
		return (locLat >= this.southBound && locLat <= northBound && 
				locLon >= this.westBound && locLon <= this.eastBound);
	}

	@Override
	public String toString() {
		return "MapBounds [northBound=" + northBound + ", southBound="
				+ southBound + ", eastBound=" + eastBound + ", westBound="
				+ westBound + "]";
	}
	
	
}
