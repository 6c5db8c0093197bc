/*
 * Keeps the drop pins shown on a map and persists all pins in a private SharedPreferences file, as
 * one JSON array string plus a separate counter for new ids. The static methods do the storage:
 * saveDropPin reads the whole array, adds or replaces the pin, and writes everything back. An
 * instance loads the array in GetDropPinsTask and turns each pin into a MapMarker through
 * addOverlay. It keeps the pin list and a marker-to-pin map in step, so a marker can be resolved
 * back to its pin. GetDropPinIconTask, started by the map constructor, fills the shared pin bitmap
 * that createMarker scales for each marker.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public class DropPinMarkers extends LocationMarkers {
	private final static String TAG = "DropPinMarkers";
	private static final String DROP_PIN_ID_SETTINGS_KEY = "DropPinsId";
	private static final String DROP_PIN_SETTINGS_KEY = "DropPins";
	private static final String DROP_PIN_PREFS_KEY = "DropPinsJSON";
	private static final String SETTING_IMAGE_DROP_PIN_CUSTOM_URL = "DropCustomPinUrl";
	private static final int DEFAULT_DRAWABLE_ID = R.drawable.map_pin_default;
	private List<DropPinMarker> dropPins;
	private String dropPinImageUrl;
	private Bitmap dropPinBitmap;
	private GetDropPinsTask dropPinsTask;

	/**
	 * Maps a drawn marker back to its pin; addOverlay fills it, and it is cleared together with
	 * dropPins.
	 */
	private Map<MapMarker, DropPinMarker> dropPinMap;

	private int markerMaxDimension;

	@Inject
	public DropPinMarkers() {
		dropPins = new ArrayList<DropPinMarker>();
		dropPinMap = new HashMap<MapMarker, DropPinMarker>();
		// The application context must implement HasApplicationComponent; if it does not, this
		// cast throws ClassCastException.
		HasApplicationComponent hasApplicationComponentContext = (HasApplicationComponent) LibraryApplication.context;
		hasApplicationComponentContext.getComponent().inject(this);
	}

	public DropPinMarkers(MapController mapController, int markerMaxDimension, int mapId) {
		super(mapController, null);
		dropPins = new ArrayList<DropPinMarker>();
		dropPinMap = new HashMap<MapMarker, DropPinMarker>();
		this.markerMaxDimension = markerMaxDimension;
		// The custom icon URL comes from the settings of the item with this map id and defaults to
		// an empty string. The icon task starts at once, so markers drawn before it finishes use
		// the bundled drawable.
		Item item = ItemManager.getItemForId(mapId);
		dropPinImageUrl = SettingsManager.getStringSetting(item.getId(), SETTING_IMAGE_DROP_PIN_CUSTOM_URL, "");
		GetDropPinIconTask getDropPinIconTask = new GetDropPinIconTask();
		getDropPinIconTask.execute();
	}

	public DropPinMarker getDropPinMarker(MapMarker marker) {
		return dropPinMap.get(marker);
	}

	public void stopRefresh() {
		// cancel(true) may interrupt the background read, and a cancelled AsyncTask skips
		// onPostExecute, so no markers from that load are added.
		if (dropPinsTask != null && !dropPinsTask.isCancelled()) {
			dropPinsTask.cancel(true);
		}
	}
	
	public void addOverlay(DropPinMarker dropPin) {
		// The bitmap must be set before addMarker, which receives it. The returned marker is
		// stored on the pin and in dropPinMap so that later removal and lookup find it.
		createMarker(dropPin);
		dropPins.add(dropPin);
		MapMarker newMarker = addMarker(dropPin.getName(), dropPin.getId(), dropPin.getPoint(),
				MarkerInfoMap.MarkerType.DROPPIN, dropPin.getMarkerBitmap(), true);
		dropPin.setMarker(newMarker);
		dropPinMap.put(newMarker, dropPin);
	}

	public void removeMarker(DropPinMarker dropPin, boolean shouldSaveAfterRemoval) {
		// The pin must already have a marker. DropPinMarker defines no equals, so the list removal
		// matches only this same instance. With shouldSaveAfterRemoval, the remaining list
		// overwrites the stored array.
		dropPin.getMarker().remove();
		dropPins.remove(dropPin);
		dropPinMap.remove(dropPin.getMarker());
		if (shouldSaveAfterRemoval) {
			saveDropPinsFromArrayList(dropPins);
		}
	}
	
	public void redrawMarker(DropPinMarker dropPin, boolean shouldShowInfoWindow) {
		// Removing without saving keeps the stored pin. addOverlay then builds a new marker, so
		// the info window opens on the replacement.
		removeMarker(dropPin, false);
		addOverlay(dropPin);
		if (shouldShowInfoWindow) {
			dropPin.getMarker().showInfoWindow();
		}
	}

	public void refreshOverlay() {
		// Existing markers are removed and both collections cleared before the reload, so pins are
		// not drawn twice. The new markers appear only when the task reaches onPostExecute.
		if (dropPins != null) {
			for (DropPinMarker marker : dropPins) {
				if (marker.getMarker() != null) {
					Log.d(TAG, "removing waypoint: " + marker.getName());
					marker.getMarker().remove();
				}
			}
			dropPins.clear();
			dropPinMap.clear();
		}
		dropPinsTask = new GetDropPinsTask();
		dropPinsTask.execute();
	}
	
	private DropPinMarker createMarker(DropPinMarker item) {
		// dropPinBitmap is shared with GetDropPinIconTask. If no icon has been loaded yet, the
		// bundled drawable is decoded here and kept.
		if (dropPinBitmap == null) {
		dropPinBitmap = BitmapFactory.decodeResource(
				LibraryApplication.context.getResources(), DEFAULT_DRAWABLE_ID);
		}
		// Each pin gets its own scaled copy: a square of markerMaxDimension pixels without
		// filtering, whatever the aspect ratio of the source.
		item.setMarkerBitmap(Bitmap.createScaledBitmap(dropPinBitmap, markerMaxDimension,
				markerMaxDimension, false));
		return item;
	}

	public class GetDropPinsTask extends AsyncTask<Void, Void, List<DropPinMarker>> {

		@Override
		protected List<DropPinMarker> doInBackground(Void... args) {
			// The SharedPreferences read runs off the main thread; onPostExecute then adds each
			// pin on the main thread, where the map markers are created.
			List<DropPinMarker> dropPins = getDropPins();
			return dropPins;
		}

		@Override
		protected void onPostExecute(List<DropPinMarker> result) {
			super.onPostExecute(result);
			Log.d(TAG, "got dropPins, have " + result.size());
			for (DropPinMarker dropPin : result) {
				Log.d(TAG, "adding waypoint:" + dropPin.getName());
				addOverlay(dropPin);
			}
		}
	}

	public static int saveDropPin(DropPinMarker dropPin) {
		Log.d(TAG, "begin saveDropPoint");
		// Works on a fresh copy of every stored pin. A new pin (id -1) gets the next counter value
		// and is appended, a known id replaces its entry, and the full list is written back. For
		// example, with the counter at 4 an unsaved pin becomes id 5.
		int dropPinID = dropPin.getId();
		// Check to see a id has been created already if so, look through
		// the pins and override them.
		List<DropPinMarker> currentDropPins = DropPinMarkers.getDropPins();
		if (dropPin.getId() == -1) {
			dropPinID = getNextDropPinIndex();
			dropPin.setId(dropPinID);
			currentDropPins.add(dropPin);
		} else {
			replaceDropPinInArrayList(currentDropPins, dropPin);
		}

		Log.d(TAG, "Save dropPins from saveDropPin");
		saveDropPinsFromArrayList(currentDropPins);
		return dropPinID;
	}

	public static DropPinMarker getDropPin(int id) {
		DropPinMarker dropPin = null;
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(DROP_PIN_PREFS_KEY,
				Context.MODE_PRIVATE);
		try {
			Log.d(TAG, "Check to see if waypoint exists with id: " + id);
			// An absent value reads as an empty string, which JSONArray rejects with a
			// JSONException, so the method logs and returns null. Otherwise pins are parsed in
			// order until one matches the id.
			JSONArray dropPinsArray = new JSONArray(prefs.getString(DROP_PIN_SETTINGS_KEY, ""));
			for (int i = 0; i < dropPinsArray.length(); i++) {
				dropPin = DropPinMarker.fromJSONString(dropPinsArray.get(i).toString());
				if (dropPin.getId() == id) {
					Log.d(TAG, "ID " + id + " exists, return waypoint");
					return dropPin;
				}
			}
		} catch (JSONException e) {
			Log.d(TAG, "An error has occurred inserting your waypoint");
			e.printStackTrace();
		}
		Log.d(TAG, "Waypoint with id " + id + " does not exist");
		return null;
	}

	public static ArrayList<DropPinMarker> getDropPins() {
		ArrayList<DropPinMarker> dropPins = new ArrayList<DropPinMarker>();
		DropPinMarker currentWaypoint;
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(DROP_PIN_PREFS_KEY,
				Context.MODE_PRIVATE);
		try {
			Log.d(TAG, "Retrieve all DropPins");
			// With no stored value the list is empty; a parse failure part way through returns the
			// pins read before it.
			if (!Utils.isNullOrEmpty(prefs.getString(DROP_PIN_SETTINGS_KEY, ""))) {
				JSONArray dropPinsArray = new JSONArray(prefs.getString(DROP_PIN_SETTINGS_KEY, ""));
				for (int i = 0; i < dropPinsArray.length(); i++) {
					currentWaypoint = DropPinMarker.fromJSONString(dropPinsArray.get(i).toString());
					dropPins.add(currentWaypoint);
				}
			}
		} catch (JSONException e) {
			Log.d(TAG, "An error occurred when retrieving all drop pins.");
			e.printStackTrace();
		}
		return dropPins;
	}

	public static void saveDropPinsFromArrayList(List<DropPinMarker> currentDropPins) {
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(DROP_PIN_PREFS_KEY,
				Context.MODE_PRIVATE);
		// Every pin is serialized with toJsonObject, and the whole array replaces the stored
		// string; commit writes synchronously.
		JSONArray dropPinsArray = new JSONArray();
		for (int i = 0; i < currentDropPins.size(); i++) {
			dropPinsArray.put(currentDropPins.get(i).toJsonObject());
		}
		SharedPreferences.Editor dropPinsEditor = prefs.edit();
		dropPinsEditor.putString(DROP_PIN_SETTINGS_KEY, dropPinsArray.toString()).commit();
		Log.e(TAG, "Drop pins array:" + dropPinsArray.toString());
	}

	public static void replaceDropPinInArrayList(List<DropPinMarker> currentDropPins,
			DropPinMarker replacement) {
		for (int i = 0; i < currentDropPins.size(); i++) {
			// A match is removed and the replacement appended, so the replaced pin moves to the
			// end of the list.
			if (currentDropPins.get(i).getId() == replacement.getId()) {
				currentDropPins.remove(i);
				currentDropPins.add(replacement);
				Log.e(TAG, "Replaced pin: " + replacement.getName());
			}
		}
	}
	public static int getNextDropPinIndex() {
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(DROP_PIN_PREFS_KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor dropPinPrefsEditor = prefs.edit();
		// The counter starts at 0 when absent, so the first id is 1. It is stored apart from the
		// pin array and only increases, so removing a pin never frees its id for reuse.
		int newID = prefs.getInt(DROP_PIN_ID_SETTINGS_KEY, 0) + 1;
		dropPinPrefsEditor.putInt(DROP_PIN_ID_SETTINGS_KEY, newID).commit();
		return newID;
	}

	public class GetDropPinIconTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Glide's get() blocks until the download finishes, which is why this runs in the
				// background; the file is requested at markerMaxDimension on each side.
				File dropPinIconFile = Glide.with(LibraryApplication.context)
						.load(dropPinImageUrl).downloadOnly(markerMaxDimension, markerMaxDimension).get();
				Log.d(TAG, "download file path=" + dropPinIconFile.getAbsolutePath());
				// Set loaded icon image
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				dropPinBitmap = BitmapFactory.decodeFile(dropPinIconFile.getAbsolutePath(), options);
				// A file that does not decode as an image is turned into an exception, so the
				// catch below installs the bundled drawable.
				if (dropPinBitmap == null) {
					throw new Exception();
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				dropPinBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			} catch (Exception e) {
				// Default to the bundled pin icon if error occurs during download or during setting the bitmap
				dropPinBitmap = BitmapFactory.decodeResource(LibraryApplication.context.getResources(),
						DEFAULT_DRAWABLE_ID);
				e.printStackTrace();
			}
			return null;
		}
	}
}
