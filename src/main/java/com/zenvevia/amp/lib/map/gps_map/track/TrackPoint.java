/*
 * Holds one GPS sample of a track: position, time, altitude, a group number, and the distance and
 * speed measured since the previous sample. It can also carry display text, accuracy and a
 * sub-track of coordinates. Track.addNewPoint reads the distance and speed values to build its
 * totals.
 */
package com.zenvevia.amp.lib.map.gps_map.track;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.Date;
import java.util.List;

public class TrackPoint {
	private LatLngPair gp;
	private Date timestamp;
	private double altitude;
	private int trackGroup;
	private double speedSinceLast;
	private double distanceSinceLast;
	private String distanceSinceLastString;
	private String instructions;
	private float accuracy;
	private List<LatLngPair> subTrack;

	/**
	 * distance and speed are the values since the previous point, and accuracy starts at 0.
	 */
	public TrackPoint(LatLngPair gp, Date timestamp,
			double altitude, int trackGroup, double distance, double speed) {
		this.gp = gp;
		this.timestamp = timestamp;
		this.altitude = altitude;
		this.trackGroup = trackGroup;
		this.distanceSinceLast = distance;
		this.speedSinceLast = speed;
		this.accuracy = 0;
	}

	/**
	 * The timestamp defaults to the moment of construction, and altitude, group, distance, speed
	 * and accuracy default to 0.
	 */
	public TrackPoint(LatLngPair gp) {
		this.gp = gp;
		this.timestamp = new Date();
		this.altitude = 0d;
		this.trackGroup = 0;
		this.distanceSinceLast = 0d;
		this.speedSinceLast = 0d;
		this.accuracy = 0;
	}

	public int getTrackGroup() {
		return trackGroup;
	}

	public void setTrackGroup(int trackGroup) {
		this.trackGroup = trackGroup;
	}

	public LatLngPair getPoint() {
		return gp;
	}
	
	/**
	 * Returns the same object as getPoint().
	 */
	public LatLngPair getLatLng(){
		return gp;
	}

	public void setPoint(LatLngPair gp) {
		this.gp = gp;
	}

	public Date getTime() {
		return timestamp;
	}

	public void setTime(Date timestamp) {
		this.timestamp = timestamp;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public void setSpeed(double speed) {
		this.speedSinceLast = speed;
	}

	public double getSpeed() {
		return speedSinceLast;
	}
	
	public void setDistance(double distance) {
		this.distanceSinceLast = distance;
	}

	public double getDistance() {
		return distanceSinceLast;
	}
	
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public float getAccuracy() {
		return accuracy;
	}
	
	public String getDistanceString(){
		return distanceSinceLastString;
	}

	public void setDistanceString(String distanceSinceLastString) {
		this.distanceSinceLastString = distanceSinceLastString;
	}

	public void setInstructions(String instr) {
		this.instructions = instr;
	}
	
	public String getInstructions() {
		return instructions;
	}
	
	/**
	 * Stores the given list itself as the sub-track, replacing any earlier one rather than
	 * appending.
	 */
	public void addSubTrack(List<LatLngPair> polyline) {
		this.subTrack = polyline;
	}
	
	public List<LatLngPair> getSubTrack() {
		return subTrack;
	}
	
	@Override
	public String toString() {
		// gp must be non-null here, since its coordinates are read directly.
		return "TrackPoint [gp=" + gp.latitude+","+gp.longitude + ", altitude=" + altitude
				+ ", trackGroup=" + trackGroup + ", speedSinceLast="
				+ speedSinceLast + ", distanceSinceLast=" + distanceSinceLast
				+ ", distanceSinceLastString=" + distanceSinceLastString
				+ ", instructions=" + instructions
				+ ", accuracy=" + accuracy + "]";
	}
}
