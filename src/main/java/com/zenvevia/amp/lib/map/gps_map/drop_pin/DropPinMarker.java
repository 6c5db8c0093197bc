/*
 * Holds one map pin the user dropped: its id, name, creation date, notes and coordinates, plus the
 * bitmap and map marker set when it is drawn. DropPinMarkers persists the pin as a JSON object
 * that toJsonObject builds and fromJSONString reads back. Neither the bitmap nor the marker is
 * written. An id of -1 marks a pin that has never been saved, and the first id given to such a pin
 * also sets its default name.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import android.graphics.Bitmap;
import android.util.Log;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DropPinMarker {
	
	//JSON keys used to save and retrieve the object
	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_NAME = "name";
	private static final String JSON_KEY_DATE = "date";
	private static final String JSON_KEY_NOTES = "notes";
	private static final String JSON_KEY_LAT = "lat";
	private static final String JSON_KEY_LONG = "lon";
	private static final String DEFAULT_PIN_NAME_PREFIX = "My Spot #";
	private String TAG = "DropPinMarker";
	/**
	 * -1 means not yet saved; saveDropPin checks for it to decide between assigning a new id and
	 * replacing a stored entry.
	 */
	private int id = -1;
	private String name;
	private Date date;
	private String notes;
	private LatLngPair point;
	private Bitmap markerBitmap;
	private MapMarker marker;
	
	public DropPinMarker(){}
	
	/**
	 * With shouldSave, saveDropPin stores the pin and assigns the next id through setId. The name
	 * is then set again from the returned id, so id 3 gives "My Spot #3".
	 */
	public DropPinMarker(LatLngPair point, boolean shouldSave) {
		super();
		name = "";
		date = new Date();
		notes = "";
		this.point = point;
		Log.d(TAG, "New drop pin");
		if (shouldSave) {
			id = DropPinMarkers.saveDropPin(this);
			name = getDefaultNameforId(id);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public void setId(int id) {
		// Only the first id given to an unsaved pin replaces the name with the default, so a later
		// rename survives further id changes.
		if (this.id == -1) {
			name = getDefaultNameforId(id);
		}
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void save() {
		this.id = DropPinMarkers.saveDropPin(this);
	}
	
	public LatLngPair getPoint() {
		return point;
	}
	
	public void setPoint(LatLngPair point) {
		this.point = point;
	}
	
	public Bitmap getMarkerBitmap() {
		return markerBitmap;
	}
	
	public void setMarkerBitmap(Bitmap markerBitmap) {
		this.markerBitmap = markerBitmap;
	}
	
	public MapMarker getMarker() {
		return marker;
	}
	
	public void setMarker(MapMarker marker) {
		this.marker = marker;
	}
	
	public static String getDefaultNameforId(int id) {
		return DEFAULT_PIN_NAME_PREFIX + id;	
	}

	/**
	 * The date is written as epoch milliseconds. Point and date must be set, because both are
	 * dereferenced here. On a JSONException the returned object keeps the keys written so far.
	 */
	public JSONObject toJsonObject() {
		JSONObject objectJson = new JSONObject();
		try {
			objectJson.put(JSON_KEY_ID, getId());
			objectJson.put(JSON_KEY_NAME, getName());
			objectJson.put(JSON_KEY_DATE, getDate().getTime());
			objectJson.put(JSON_KEY_NOTES, getNotes());
			objectJson.put(JSON_KEY_LAT, getPoint().getLatitude());
			objectJson.put(JSON_KEY_LONG, getPoint().getLongitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    return objectJson;
	}
	
	public static DropPinMarker fromJSONString(String jsonObject) {
		DropPinMarker currentPin = null;
		try {
			JSONObject item = new JSONObject(jsonObject);
			currentPin = new DropPinMarker();
			
			// Calling setId on a fresh pin sets the default name first; the stored name on the
			// next line then overwrites it.
			currentPin.setId(item.getInt(JSON_KEY_ID));
			currentPin.setName(item.getString(JSON_KEY_NAME));
			currentPin.setDate(new Date(item.getLong(JSON_KEY_DATE)));
			currentPin.setNotes(item.getString(JSON_KEY_NOTES));
			LatLngPair pin = new LatLngPair(item.getDouble(JSON_KEY_LAT), item.getDouble(JSON_KEY_LONG));
			currentPin.setPoint(pin);	
		} catch (JSONException e) {
			e.printStackTrace();
			currentPin = null;
		}		
		return currentPin;
	}
}
