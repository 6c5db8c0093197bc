/*
 * Holds one map point: its coordinates, name, item id, icon path, keywords, and the latest bearing
 * and distance. It exposes its position to the clustering library through getPosition. Bearings
 * are also written into a ten-slot ring buffer so getAverageBearing can smooth recent values.
 * Helper methods turn the coordinates into platform Location objects for measuring distance.
 */
package com.zenvevia.amp.lib.map;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.zenvevia.amp.lib.DistanceConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the location on the map
 */
public class AmpLocation implements Serializable, ClusterItem {
	private static final long serialVersionUID = -791076746420388907L;
	private final String TAG = "AmpLocation";
	/**
	 * A ring of the last ten bearings. bufferIndex is the next slot to overwrite and wraps from 9
	 * back to 0.
	 */
	private float[] bearingBuffer;
	private int bufferIndex;
	private int itemId;
	private String name;
	private float bearing, distance;
	private double latitude;
	private double longitude;

	private String iconPath;
	
	private List<String> keywords;
	
	public AmpLocation(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.bearingBuffer = new float[10];
	}
	
	/**
	 * The float coordinates are widened to double when stored, so they keep only float precision.
	 */
	public AmpLocation(String name, float latitude, float longitude, int itemId)
	{
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.itemId = itemId;
		this.bearingBuffer = new float[10];
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public void setLatitude(float latitude)
	{
		this.latitude = latitude;
	}
	
	public double getLongitude()
	{
		return longitude;
	}
	
	public void setLongitude(float longitude)
	{
		this.longitude = longitude;
	}
	
	public void setItemId(int itemId)
	{
		this.itemId = itemId;
	}
	
	public int getItemId()
	{
		return this.itemId;
	}
	
	public float getBearing()
	{
		return bearing;
	}
	
	/**
	 * Stores the bearing in a circular buffer used for averaging
	 */
	public void setBearing(float bearing)
	{
		this.bearing = bearing;
		bearingBuffer[bufferIndex] = bearing;
		bufferIndex++;
		if(bufferIndex >= bearingBuffer.length)
		{
			bufferIndex = 0;
		}
	}
	
	public float getAverageBearing()
	{
		// total is an int, so each += truncates the running sum. For bearings 10.7 and 20.6, total
		// becomes 10 and then 30, count is 2, and the integer division gives an average of 15.
		int total = 0;
		int count = 0;
		float average = 0;
		for(float val : bearingBuffer)
		{
			// A slot holding 0 counts as empty, so slots not yet filled and real bearings of
			// exactly 0 are both left out. When every slot is 0 the method returns 0.
			if(val != 0)
			{
				total += val;
				count++;
			}
		}

		if(count > 0)
		{
			average = total / count;
		}

		Log.d(TAG, "name: " + this.name + " total:" + total + " count:" + count + " average:" + average);
		return average;
	}
	
	public void setDistance(float distance)
	{
		this.distance = distance;
	}
	
	public float getDistance()
	{
		return this.distance;
	}
	
	public double getDistanceToLocation(Location userLocation)
	{
		Location tempLoc = new Location("null");
		tempLoc.setLatitude(getLatitude());
		tempLoc.setLongitude(getLongitude());
		
		//distance returned in meters, convert to miles
		double dist = userLocation.distanceTo(tempLoc) / DistanceConverter.METERS_TO_MILE;
		return dist;
	}
	
	public Location getLocation()
	{
		Location tempLoc = new Location("none");
		tempLoc.setLatitude(this.latitude);
		tempLoc.setLongitude(this.longitude);
		return tempLoc;
	}
	
	public void addKeyword(String keyword) {
		if (keywords == null)
			keywords = new ArrayList<String>();
		// Null keywords and duplicates, compared with equals, are ignored, so the list holds each
		// keyword at most once.
		if ((keyword != null)&&(!keywords.contains(keyword)))
			keywords.add(keyword);
	}
	
	public List<String> getKeywords() {
		// The list is created lazily and returned directly, so a caller who changes it changes
		// this location's keywords.
		if (keywords == null)
			keywords = new ArrayList<String>();
		return keywords;
	}
	
	public void setKeywords(List<String> keywords) {
		// A null argument keeps the current list. Otherwise the given list itself is stored, not a
		// copy.
		if (keywords != null)
			this.keywords = keywords;
	}

	public void setIconPath(String path)
	{
		this.iconPath = path;
	}

	public String getIconPath()
	{
		return this.iconPath;
	}

	@Override
	public LatLng getPosition() {
		LatLng latLng = new LatLng(latitude, longitude);
		return latLng;
	}
}
