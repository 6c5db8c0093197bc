/*
 * Displays one map image and, for maps flagged as location aware, tracks the device position,
 * compass heading, friends' positions and a saved "my spot" on top of it. onCreate reads its
 * settings from the launching intent, builds the AmpMapView and starts SetupMapTask, which loads
 * the image, tour points and landmark off the UI thread and then calls mapLoaded. resumeMap and
 * onPause start and stop location updates, the friend timer and the orientation sensor under the
 * same condition. With a lookup table enabled, the landmark, friends, the saved spot and on-map
 * device fixes are snapped to the nearest Lookup row through getClosestLocation. The slider menu
 * calls back through the SliderMenuMap methods to read categories and toggle which ones the view
 * shows.
 */
package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.ff.Friend;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.ff.FriendStatusTo;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager.SliderItem;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationSettings;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Receives position fixes as an AmpLocationListener, compass readings through the legacy
 * SensorListener interface, and category requests from SliderMenu as a SliderMenuMap.
 */
public class AmpMapActivity extends AMPActivity implements AmpLocationListener, SensorListener, SliderMenuMap {
	private static final String TAG = AmpMapActivity.class.getSimpleName();

	private static final String IS_LOCATION_AWARE_SETTING = "isLocationAware";
	private static final String SEARCHABLE_MAP_SETTING = "searchablemap";
	/**
	 * The four corner keys are read by getMapConfigVal, which lowercases a key before looking it
	 * up in the intent extras.
	 */
	protected static final String MIN_LON_SETTING = "minlon";
	protected static final String MIN_LAT_SETTING = "minlat";
	protected static final String MAX_LAT_SETTING = "maxlat";
	protected static final String MAX_LON_SETTING = "maxlon";
	private static final String SAVED_ZOOM_LEVEL = "zoom";
	private static final String SAVED_X_POSITION = "mapPxlX";
	private static final String SAVED_Y_POSITION = "mapPxlY";
	private static final String TOUR_ENABLED_SETTING = "tourenabled";
	private static final String USE_LOOKUP_TABLE_SETTING = "useLookupTable";
	private static final String USE_SLIDER_MENU_SETTING = "UseSliderMenu";
	private static final String SHOW_MY_SPOT_SETTING = "showMySpot";
	private static final String SLIDER_MENU_BACKGROUND_SETTING = "FilterBackgroundColor";
	private static final String SLIDER_MENU_ICON_SIZE_SETTING = "CategoryIconImageSize";

	@Inject FriendFinderManager ffManager;
	@Inject AmpLocationManager locationManager;
	@Inject HostProvider hostProvider;

	/**
	 * Menu item ids shared by onCreateOptionsMenu and onOptionsItemSelected; only NEAR_ME has a
	 * case there, so choosing GPS reaches the default branch and returns false.
	 */
	private final int NEAR_ME = 2;
	private final int GPS = 3;

	/**
	 * Stays 0 unless the intent carries a nonzero "Id"; it keys the item lookups, the slider menu
	 * and the corner settings.
	 */
	private int mapId = 0;
	private boolean searchable;
	/**
	 * Holds one of the LOCATION_* codes, refreshed on each fix and read by
	 * getLocationStatusString; its initial 0 matches none of them.
	 */
	private int locationStatus;
	
	private boolean isCartesianMap;
	private boolean isLocationAware;

	/**
	 * While true, selfLocationStatusUpdate leaves the status text alone and the friend timer
	 * writes the combined status instead.
	 */
	private boolean haveFriends;
	private Timer friendUpdateTimer;

	/**
	 * False until the first fix; the first fix on a map with showMySpot re-offers the my spot
	 * button.
	 */
	private boolean haveValidLocation;
	private Bitmap defaultMapMarker;

	protected AmpMapView mapView;

	private AmpLocation currLocation;
	private AmpLocation landmark;
	/**
	 * Handed to mapView.setBitmap when the image is set; null and 0 are the values used when
	 * nothing is restored.
	 */
	private MyPoint savedMapPxl = null;
	private double savedZoomLevel = 0;

	private boolean showSliderMenu;
	private int sliderBgColor = 0;
	/**
	 * Passed into SliderMenu and read back from it on configuration changes.
	 */
	private SparseIntArray userSliderItems = new SparseIntArray();	
	private SliderMenu sliderMenu;
	/**
	 * Icon size in dp taken from the item extra; 0 or less makes getSliderIconHeight fall back to
	 * the map setting.
	 */
	private int sliderImgHeight = 0;
	private int mapPinWidth;
	private boolean mySpotMarked;
	private boolean showMySpot;
	private boolean hasTour;
	private int sliderIconHeight;
	private boolean useLookupTable;
	/**
	 * Built lazily by getSliderItems and reused afterwards.
	 */
	private Map<Integer, SliderItem> sliderItems;

	public static final int DEFAULT_SLIDER_ICON_HEIGHT = 48;
	private Bundle savedInstanceState;

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes every later getIntent call, such as in setMapImage or
		// getMapConfigVal, read the new extras.
		setIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Injection must come first because ffManager, locationManager and hostProvider are used
    	// by everything below.
    	getComponent().inject(this);

		String name = getIntent().getStringExtra("Name");
		this.savedInstanceState = savedInstanceState;
		setTitle(name);
		AppStyler.setDisplayHomeAsUpEnabled(this, true);
		// useLookupTable, mapId, isLocationAware and isCartesianMap must all be set before
		// createMapView, which passes them to the AmpMapView constructor and reads the corners by
		// mapId.
		useLookupTable = getIntent().getBooleanExtra(USE_LOOKUP_TABLE_SETTING, false);

		if (getIntent().getIntExtra("Id", 0) != 0) {
			mapId = getIntent().getIntExtra("Id", 0);
		}
		isLocationAware = getIntent().getBooleanExtra(IS_LOCATION_AWARE_SETTING, false);
		isCartesianMap = getIntent().getBooleanExtra("CartesianMap", false);

		int mapPinMaxDimen = SettingsManager.getIntegerSetting(getIntent().getExtras(), "mappinmaxdimension", LocationSettings.MAP_PIN_DEFAULT_WIDTH.intValue());
		// The setting is in dp and is scaled to pixels by screen density, so 32 dp at density 2.0
		// gives 64 px; the cast truncates any fraction.
		mapPinWidth = (int) (mapPinMaxDimen * getResources().getDisplayMetrics().density);

		// The layout must exist before createMapView, because addMapToLayout looks up map_frame,
		// the status text and the my spot button in it.
		setContentView(R.layout.map);

		this.createMapView();

		// Defaults to "true"; parseBoolean turns any other text except a case-insensitive "true"
		// into false.
		searchable = Boolean.parseBoolean(SettingsManager.getStringSetting(getIntent().getExtras(), SEARCHABLE_MAP_SETTING, "true"));
		// mapView already exists here, so the task's background loadMap can set the bitmap and
		// landmarks on it.
		SetupMapTask task = new SetupMapTask();
		task.execute();

		Item item = ItemManager.getItemForId(mapId);
		// Integer.parseInt throws NumberFormatException if the stored size is not a plain integer.
		if (item.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING) != null)
			sliderImgHeight = Integer.parseInt(item.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING));

		if (item.getItemExtraProperty(SLIDER_MENU_BACKGROUND_SETTING) != null) {
			String value = item.getItemExtraProperty(SLIDER_MENU_BACKGROUND_SETTING);
			// Widening to long and casting back leaves the ARGB value unchanged, so sliderBgColor
			// holds exactly what ColorService returned.
			long longValue = Long.valueOf(ColorService.getColorInt(value));
			sliderBgColor = (int) longValue;
		}

		showMySpot = getIntent().getBooleanExtra(SHOW_MY_SPOT_SETTING, false);
		// parseBoolean returns false when the extra is missing, so tours are off unless the intent
		// says "true".
		hasTour = Boolean.parseBoolean(getIntent().getStringExtra(TOUR_ENABLED_SETTING));

		showSliderMenu = Boolean.parseBoolean(SettingsManager.getStringSetting(getIntent().getExtras(), USE_SLIDER_MENU_SETTING));
		if (showSliderMenu) {
			View sliderImport = getSliderMenuView();
			if (sliderImport != null) {
				// Set the height to be the icon height plus growthSpace
				int growthSpace = (int) PxConverter.convertDpToPixel(10);
				// getSliderIconHeight already returns pixels; for example 48 dp at density 2.0
				// gives 96 px, plus 10 dp of growthSpace (20 px) gives a 116 px layout.
				int layoutHeight = getSliderIconHeight() + growthSpace;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sliderImport.getLayoutParams();
				params.height = layoutHeight;

				// The menu is created only when the layout contains the slider view, and receives
				// the same pixel icon height and background color used above.
				sliderMenu = new SliderMenu(this, getSliderIconHeight(), sliderBgColor);
				sliderMenu.setUserSliderItems(userSliderItems);
				sliderMenu.launchTask();
			}
		}
	}

	/**
	 * Runs on the SetupMapTask background thread; it only prepares state, and drawing the landmark
	 * is left to mapLoaded on the UI thread.
	 */
	private void loadMap() {
		if(hasTour){
			// Tour locations are added only when the tour setting is on and the manager returns a
			// nonempty list.
			List<Item> locs = WalkingTourManager.getTourLocations(mapId);
			if(locs != null && locs.size() > 0)	mapView.setTourLocations(locs);
		}
		
		if(isLocationAware){
			haveValidLocation = false;
		}

		haveFriends = ffManager.getFriends().size() > 0 ? true : false;
		// Decoded here and later wrapped in a BitmapDrawable by getSliderItems as the default
		// marker for slider items.
		defaultMapMarker = BitmapFactory.decodeResource(getResources(), R.drawable.com_red_dot);

		setMapImage();
		loadLandmark();
		
	}
	
	private void mapLoaded(){
		// Called from onPostExecute on the UI thread, after loadLandmark has chosen the landmark
		// in the background.
		plotLandmark();
		mapView.invalidate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is released after super.onDestroy; the null check covers the case where no view
		// was ever created.
		if (mapView != null) mapView.releaseMap();
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (sliderMenu != null) {
			// preserve selected categories across orientation changes
			userSliderItems = sliderMenu.getUserSliderItems();
		}
	}

	private void setMapImage() {
		// Without a "mapurl" extra no bitmap is set; otherwise the last path segment is the cache
		// name, so ".../maps/campus.png" gives "campus.png" and the full URL is passed alongside
		// it.
		String mapUrl = getIntent().getStringExtra("mapurl");
		if(mapUrl != null){
			String[] urlPieces = mapUrl.split("/");
			String imageName = urlPieces[urlPieces.length -1];

			Bitmap map = ImageFinder.getBitmap(LibraryApplication.context, imageName, mapUrl);
			mapView.setBitmap(map, savedMapPxl, savedZoomLevel, true);
		}
	}

	public void createMapView() {
		// An existing view is reused; a non-aware map gets both corners at (0,0) and the
		// location-aware flag off.
		if (isLocationAware && mapView == null) {
			mapView = createLocationAwareMapView();
		} else if(mapView == null) {
			mapView = new AmpMapView(this, new AmpLocation(0,0), new AmpLocation(0,0), false, useLookupTable, this);
		}
		if (isCartesianMap) {
			// The cartesian flag is applied after construction for both kinds of view.
			mapView.setCartesianMap(true);
		}

		this.addMapToLayout(this.mapView);
	}

	private AmpMapView createLocationAwareMapView() {
		// The min lat/lon pair forms one corner and the max pair the other, each resolved through
		// getMapConfigVal.
		AmpLocation corner1 = new AmpLocation(this.getMapConfigVal(mapId, MIN_LAT_SETTING), this.getMapConfigVal(mapId, MIN_LON_SETTING));
		AmpLocation corner2 = new AmpLocation(this.getMapConfigVal(mapId, MAX_LAT_SETTING), this.getMapConfigVal(mapId, MAX_LON_SETTING));

		return new AmpMapView(this, corner1, corner2, true, useLookupTable, this);
	}

	public void addMapToLayout(AmpMapView view) {
		// Background is set and the map added, then the status text and, when visible, the my spot
		// button are raised so the map does not cover them.
		FrameLayout mapFrame = (FrameLayout) findViewById(R.id.map_frame);
		setupBackground(mapFrame);
		mapFrame.addView(view);
		
		TextView statusTextView = (TextView) findViewById(R.id.status_text);
		mapFrame.bringChildToFront(statusTextView);
		
		ImageButton imB = (ImageButton) findViewById(R.id.mark_my_spot_button);
		if ((imB != null) && (imB.getVisibility() == View.VISIBLE)){
			imB.bringToFront();
		}
	}
	
	public void removeMapView() {
		FrameLayout mapFrame = (FrameLayout) findViewById(R.id.map_frame);
	
		
		// indexOfChild returns -1 when mapView is not in the frame, in which case nothing is
		// removed.
		int index = mapFrame.indexOfChild(mapView);
		if(index != -1)
			mapFrame.removeViewAt(index);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		this.mapResume();
	}

	public void mapResume() {
		// Rebuilds the view only if it is null; resumeMap then restarts the live tracking.
		if(mapView == null){
			createMapView();
		}
		
		resumeMap();
	}

	private void resumeMap() {
		// Live tracking runs only for location-aware maps that are not cartesian; onPause tears
		// down under the same condition.
		if(isLocationAware && !isCartesianMap){
			startLocationUpdates();
			startPeriodicFriendLocationUpdates();
			plotMySpot();
			startCompass();
		}
	}

	private void startLocationUpdates() {
		// With location services off, an alert is shown and no listener is registered; otherwise
		// any earlier registration is removed first so repeated resumes do not stack listeners.
		if (!locationManager.gpsEnabled()) {
			AlertService.presentAlert(this, getResources().getText(R.string.location_unavailable), "Enable Location Services in System Settings");
		} else {
			locationManager.removeUpdates(this);
			locationManager.requestLocationUpdates(this, 0, 0);
			if (getResources().getBoolean(R.bool.use_network_location_updates)){
				locationManager.requestLocationUpdates(this, 0, 0);
			}
		}
	}

	private void plotMySpot(){
		// Stored coordinates default to 0, so a pair with either value at exactly 0 counts as no
		// saved spot and is not drawn.
		SharedPreferences settings = getSharedPreferences("mySpotPrefs", 0);
		double mySpotLat = settings.getFloat("mySpotLatitude", 0);
		double mySpotLon = settings.getFloat("mySpotLongitude", 0);
		
		if (showMySpot && mySpotLat != 0 && mySpotLon != 0){
			AmpLocation loc = new AmpLocation(mySpotLat, mySpotLon);
			setupMySpot();
			// Re-saves the same coordinates and draws the spot, applying the lookup table or
			// on-map check in moveMySpot.
			moveMySpot(loc);
		}
	}
	
	private void loadLandmark(){
		// A "LandmarkId" of 0 means no landmark, and existing landmarks are kept; otherwise they
		// are cleared before the new one is chosen.
		int landmarkId = getIntent().getIntExtra("LandmarkId", 0);
		if (landmarkId != 0) {
			mapView.removeAllLandmarks();
			AmpLocation landmarkPoint = LocationInfoManager.getLocationForItem(landmarkId);
			if (landmarkPoint != null) {
				if (useLookupTable) {
					// getClosestLocation returns null when the Lookup table has no rows, leaving
					// landmark null so plotLandmark draws nothing.
					this.landmark =  this.getClosestLocation(landmarkPoint);
				} else {
					this.landmark = landmarkPoint;
				}
			}
		}
	}
	
	private void plotLandmark(){
		if (this.landmark != null) {
			// The label comes from the "LandmarkName" extra and may be null if the intent lacks
			// it.
			mapView.addLandmark(landmark, getIntent().getStringExtra("LandmarkName"));
		}
	}

	private void startCompass() {
		((SensorManager)getSystemService(Context.SENSOR_SERVICE)).registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Mirrors the resumeMap condition so only listeners started there are stopped.
		if (isLocationAware && !isCartesianMap) {
			friendUpdateTimer.cancel();
			((SensorManager)getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The status is computed from the raw fix before snapping, and snapping happens only when
		// that fix is on the map.
		currLocation = new AmpLocation(location.getLatitude(), location.getLongitude());
		locationStatus = checkMyCurrentLocationStatus();
		this.selfLocationStatusUpdate();
		if (useLookupTable && locationStatus == LOCATION_ON_MAP) {
			currLocation = getClosestLocation(currLocation);
		}
		if (mapView != null) {
			// The view receives the fix with its accuracy even when it is off the map.
			mapView.updateCurrentLocation(currLocation, location.getAccuracy());
			// Runs only for the first fix after loading; the spot is reset to unmarked and the
			// button offered only if that fix is on the map.
			if (!haveValidLocation && showMySpot) {
				mySpotMarked = false;
				if (locationStatus == LOCATION_ON_MAP) {
					setupMySpot();
				}
			}
		}
		// Set after the checks so the first-fix branch runs once until loadMap clears the flag
		// again.
		haveValidLocation = true;
	}
	
	/**
	 * Shows the button and sets its handler; when a spot is already marked, a confirm dialog
	 * guards the overwrite, and Cancel only dismisses.
	 */
	public void setupMySpot() {
		ImageButton mySpotButton = (ImageButton) findViewById(R.id.mark_my_spot_button);
		mySpotButton.setVisibility(View.VISIBLE);
		mySpotButton.bringToFront();
		mySpotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mySpotMarked) {
					AlertDialog.Builder confirmDialog = new AlertDialog.Builder(
							AmpMapActivity.this);
					confirmDialog.setTitle("Car Spot Exists");
					confirmDialog
							.setMessage("Overwrite existing car spot with current location?");
					confirmDialog.setCancelable(true);
					confirmDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					confirmDialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// currLocation is read at tap time; if no fix has arrived it
									// is null and moveMySpot does nothing.
									moveMySpot(currLocation);
								}
							});
					AlertDialog alert = confirmDialog.create();
	
					alert.show();
				} else {
					moveMySpot(currLocation);
				}
			}
		});
	}

	/**
	 * Persists the spot, marks it, then draws it: snapped without an on-map check when a lookup
	 * table is used, otherwise drawn only if on the map, with the button hidden when it is off the
	 * map.
	 */
	public void moveMySpot(AmpLocation newLocation) {
		if(newLocation != null) {
			SharedPreferences settings = getSharedPreferences("mySpotPrefs", 0);
			SharedPreferences.Editor editor = settings.edit();
			// Coordinates are stored as floats, which keep about seven significant digits, so
			// trailing decimals of the double are rounded off.
			editor.putFloat("mySpotLatitude", (float)newLocation.getLatitude());
			editor.putFloat("mySpotLongitude", (float)newLocation.getLongitude());
			editor.commit();
			mySpotMarked = true;

			if (useLookupTable) {
				mapView.drawMySpot(getClosestLocation(newLocation));
			} else {
				AmpLocation point = new AmpLocation(newLocation.getLatitude(), newLocation.getLongitude());
				ImageButton imB = (ImageButton) findViewById(R.id.mark_my_spot_button);
				if(mapView.locationIsOnMap(point)) {
					ImageButton mySpotButton = (ImageButton) findViewById(R.id.mark_my_spot_button);
					if (mySpotButton != null) {
						mySpotButton.setVisibility(View.VISIBLE);
						mySpotButton.bringToFront();
					}
					mapView.drawMySpot(point);
				} else {
					ImageButton mySpotButton = (ImageButton) findViewById(R.id.mark_my_spot_button);
					if (mySpotButton != null) {
						mySpotButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	public void selfLocationStatusUpdate() {
		// Skipped while friends exist; the friend timer then shows this text together with friend
		// status through setStatus.
		if (!haveFriends) {
			String locationStatusString = this.getLocationStatusString();
			TextView statusText = (TextView) findViewById(R.id.status_text);

			if (locationStatusString != null && statusText != null) {
				// A null string, which getLocationStatusString returns for LOCATION_ON_MAP, hides
				// the text.
				statusText.setText(locationStatusString);
				statusText.setVisibility(View.VISIBLE);
			} else {
				statusText.setVisibility(View.GONE);
			}
		}
	}

	private void startPeriodicFriendLocationUpdates() {
		int updatePeriod = Integer.parseInt(getResources().getString(R.string.friend_location_update_interval));
		// The resource value is multiplied by 400 ms, so "5" gives a 2000 ms period; parseInt
		// throws if the resource is not an integer.
		int updateTime =  updatePeriod * 400;
		friendUpdateTimer = new Timer();
		// A fresh Timer is made on each resume because a cancelled Timer cannot schedule again;
		// the first run starts with no delay.
		friendUpdateTimer.schedule(new FriendLocationUpdaterTask(), 0, updateTime);
	}

	/**
	 * Runs on the Timer thread: refreshes friend rows, replaces friend markers, writes the status
	 * text and asks the UI thread to redraw.
	 */
	private class FriendLocationUpdaterTask extends TimerTask {
		@Override
		public void run() {
			deleteDeadFriends();
			if (mapView != null) {
				List<Friend> friends = ffManager.getFriends();
				if (friends != null && friends.size() > 0) {
					haveFriends = true;
				} else {
					haveFriends = false;
				}
				if (friends != null) {
					// All friend markers are cleared before getFriendsOffMap re-adds the ones
					// still on the map, so stale markers disappear.
					mapView.removeAllFriends();
					List<Friend> friendsOffMap = this.getFriendsOffMap(friends);
					String status = getStatus(friendsOffMap);
					setStatus(status);
					if (friends.size() == 0) {
						// With no friends the timer stops, and updates resume only when resumeMap
						// schedules a new Timer.
						friendUpdateTimer.cancel();
					}
				}

				// invalidate must run on the UI thread, so it is posted from this background
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mapView != null)
							mapView.invalidate();
					}
				});
			}
		}

		/**
		 * For each Pin in the Friends table, asks ffManager for a status only while connected and
		 * saves the result when one is returned; the lock covers the whole loop and the finally
		 * block releases it even if the query throws.
		 */
		public void deleteDeadFriends() {
			DatabaseService userDatabase = DatabaseManager.getUserDatabase();
			try {
				userDatabase.lock();
				Cursor cursor = userDatabase.query("Friends",
						new String[] { "Pin" });
				while (cursor.moveToNext()) {
					int pin = cursor.getInt(cursor.getColumnIndex("Pin"));
					FriendStatusTo friend = null;
					if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)
						friend = ffManager.handleFriendStatusUpdate(pin);
					if (friend != null) {
						ffManager.saveFriend(new Friend(friend, pin),
								userDatabase);
					}
				}
				cursor.close();
			}
			finally {
				userDatabase.unlock();
			}
		}

		/**
		 * Adds each on-map friend to mapView as a side effect and returns only the friends outside
		 * the map, snapping positions first when a lookup table is used.
		 */
		public List<Friend> getFriendsOffMap(List<Friend> friends) {
			List<Friend> friendsOffMap = new ArrayList<Friend>();

			for (Friend friend : friends) {
				double latitude = friend.getLatitude();
				double longitude = friend.getLongitude();
				AmpLocation friendLocation = new AmpLocation(latitude, longitude);
				String name = friend.getName();
				
				if (useLookupTable) {
					friendLocation = getClosestLocation(friendLocation);
				}
				if (mapView.locationIsOnMap(friendLocation)) {
					mapView.addFriend(friendLocation, name);
				} else {
					friendsOffMap.add(friend);
				}
			}
			return friendsOffMap;
		}
	}

	/**
	 * Runs the update on the UI thread; an empty string hides the text, and a null status would
	 * throw in equals.
	 */
	public void setStatus(String status) {
		TextView statusTextView = (TextView) findViewById(R.id.status_text);
		final String fStatus = status;
		final TextView fStatusText = statusTextView;
		runOnUiThread(new Runnable() { 
            public void run() {
            	fStatusText.setText(fStatus);
            	if (fStatus.equals("")) {
            		fStatusText.setVisibility(View.GONE);
            	} else {
            		fStatusText.setVisibility(View.VISIBLE);
            	}
            }
		});
	}

	/**
	 * Checks the status of the current location relative to the map
	 * @return: one of LOCATION_SVC_NOT_ENABLED, LOCATION_UNKNOWN, LOCATION_OFF_MAP or LOCATION_ON_MAP
	 */
	public int checkMyCurrentLocationStatus() {
		// The service check comes first, so a disabled service is reported even when an older
		// location is held.
		if (!locationManager.gpsEnabled()) {
			return LOCATION_SVC_NOT_ENABLED;
		} else {
			if (currLocation != null) {
				// Cartesian maps treat any known position as on the map.
				if(mapView.locationIsOnMap(currLocation) || isCartesianMap){
					return LOCATION_ON_MAP;
				} else {
					return LOCATION_OFF_MAP;
				}
			} else {
				return LOCATION_UNKNOWN;
			}
		}
	}

	public String getLocationStatusString() {
		// LOCATION_ON_MAP and the initial 0 both give null, meaning no message.
		return locationStatus == LOCATION_OFF_MAP ?
				getString(R.string.location_off_map)
				: locationStatus == LOCATION_UNKNOWN ?
						getString(R.string.location_unknown)
						: locationStatus == LOCATION_SVC_NOT_ENABLED ?
								getString(R.string.location_not_enabled) : null;
	}

	public String getStatus(List<Friend> friendsOffMap) {
		StringBuilder status = new StringBuilder();
		String myLocationString = this.getLocationStatusString();
		if (myLocationString != null) {
			status.append(myLocationString).append(" ");
		}
		// Friends are listed only when more than one is off the map; each name but the last gets a
		// trailing comma and space, then " and " plus the last name with "'s" is formatted into
		// friend_location_unknown.
		if (friendsOffMap.size() > 1) {
			StringBuilder friendsString = new StringBuilder();
			for (int i = 0; i < friendsOffMap.size() - 1; i++) {
				String friendName = friendsOffMap.get(i).getName();
				friendsString.append(friendName).append(", ");
			}
			friendsString.append(" and ").append(friendsOffMap.get(friendsOffMap.size() - 1).getName()).append("'s");
			status.append(String.format(getString(R.string.friend_location_unknown), friendsString.toString()));
		}
		return status.toString();
	}
	

	private final int LOCATION_SVC_NOT_ENABLED = 1;
	private final int LOCATION_UNKNOWN = 2;
	private final int LOCATION_OFF_MAP = 3;
	private final int LOCATION_ON_MAP = 4;



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The GPS item is added only when the is_pbn resource is true.
		boolean isPbn = getResources().getBoolean(R.bool.is_pbn);
		
		if(isPbn){
			Drawable icon = AppStyler.getActionBarIcon(this, R.drawable.map_option);
			MenuItem gpsItem = menu.add(Menu.NONE, GPS, 2, "GPS Map");
			gpsItem.setIcon(icon);

		}
		
		if (searchable) {
			if (isLocationAware) {
				// Removing first keeps a single Near Me item if the menu is built again.
				menu.removeItem(NEAR_ME);

				// Create the "NearMe" menu option
				Drawable icon = AppStyler.getActionBarIcon(this, android.R.drawable.ic_menu_compass);
				MenuItem nearMeItem = menu.add(Menu.NONE, NEAR_ME, 1, "Near Me");
				nearMeItem.setIcon(icon);
			}
		}
		// The search bar stays off unless the item extra "showsearchbar" is true.
		boolean showSearchBar = ItemManager.getItemForId(mapId).getItemExtraPropertyBool("showsearchbar", false);
		if (!showSearchBar) {
			menu.removeItem(R.menu.search_menu);
		} else if (searchable) {
			menu.removeItem(R.menu.search_menu);
			getMenuInflater().inflate(R.menu.search_menu, menu);
	
			//Setup the Search Button
			MenuItem searchMenuItem = menu.findItem(R.id.search);
			Drawable searchIcon = searchMenuItem.getIcon();
			int color = AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
			// The search icon is tinted with the title bar back button color, white by default.
			searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			searchMenuItem.setIcon(searchIcon);

			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.search));
			AppStyler.setSearchViewColors(this, searchView);
	        searchView.setSubmitButtonEnabled(true);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			
			
			SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
				 @Override
				 public boolean onQueryTextSubmit(String query) {
			             // Search the locations of this map for the query
			             Intent intent = new Intent(AmpMapActivity.this, LocationsActivity.class);
			             intent.putExtra("nearMe", false);
			             intent.putExtra("mapId", mapId);
			             intent.putExtra("currLocation", currLocation);
			             if(isCartesianMap){
			            	 intent.putExtra("cartesianMap", true);
			             }
			             
			             intent.putExtra("query", query);
			             startActivity(intent);

			            return true;
			 }
	
			 @Override
			 public boolean onQueryTextChange(String newText) {
			     // Returning false leaves text changes to the SearchView's default handling.
			     return false;
			 }
			 
			};
	
			searchView.setOnQueryTextListener(listener);
		}
	
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
		case android.R.id.home:
			this.startActivity(getMainIntent());
			break;
		case NEAR_ME:
			AnalyticsManager.nearMePressed();
			Intent intent = new Intent().setClass(this, LocationsActivity.class);
			// Name stays empty until a fix exists; with a fix, the map name, mapId and current
			// location are added.
			intent.putExtra("Name", "");
			intent.putExtra("nearMe", true);
			if (currLocation != null) {
				intent.putExtra("Name", getIntent().getStringExtra("Name"));
				intent.putExtra("mapId", mapId);
				intent.putExtra("currLocation", currLocation);
			}
			this.startActivity(intent);
			break;
		default:
			handled = false;
		}

		// Unmatched items return false so the framework can handle them.
		return handled;
	}

	protected double getMapConfigVal(int mapId, String itemExtraPropertyName) {
		// Look up the value in the intent extras first
		itemExtraPropertyName = itemExtraPropertyName.toLowerCase();
		double configVal = 0;
		String configValString = getIntent().getStringExtra(itemExtraPropertyName);
		if(configValString == null){	
			// Fall back to the corner coordinates, which depend on the map's rotation offset
			int angOffsetInt = AppDomain.getResID(this, "ang_offset_deg");        	
			// The rotation offset is read from the ang_offset_deg string resource; parseDouble
			// throws if it is not numeric.
			Double angOffset = Double.parseDouble(getApplicationContext().getResources().getString(angOffsetInt));

			// A multiple of 180 maps min to the north-west and max to the south-east corner,
			// otherwise min to south-west and max to north-east; with 90, "maxlat" reads "nelat".
			if(angOffset % 180 == 0){
				if(itemExtraPropertyName.equals("minlat")){
					// The corner keys match none of the four names, so recursion goes one level
					// deep and a missing corner extra returns 0.
					configVal = this.getMapConfigVal(mapId, "nwlat"); } 
				else if (itemExtraPropertyName.equals("minlon")){
					configVal = this.getMapConfigVal(mapId, "nwlon"); }
				else if (itemExtraPropertyName.equals("maxlat")){
					configVal = this.getMapConfigVal(mapId, "selat"); } 
				else if(itemExtraPropertyName.equals("maxlon")){
					configVal = this.getMapConfigVal(mapId, "selon"); }
			} else {
				if(itemExtraPropertyName.equals("minlat")){
					configVal = this.getMapConfigVal(mapId, "swlat"); } 
				else if (itemExtraPropertyName.equals("minlon")){
					configVal = this.getMapConfigVal(mapId, "swlon"); }
				else if (itemExtraPropertyName.equals("maxlat")){
					configVal = this.getMapConfigVal(mapId, "nelat"); } 
				else if(itemExtraPropertyName.equals("maxlon")){
					configVal = this.getMapConfigVal(mapId, "nelon"); }
			}
		} else {
			// An intent value wins over the corner fallback; non-numeric text throws
			// NumberFormatException.
			configVal =  Double.parseDouble(configValString);
		}

		return configVal;
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Zoom and the pixel position of the map bounds are saved only once the view has bounds,
		// and before super saves the view state.
		if(mapView != null && mapView.getMapBoundsPx() != null){
			savedInstanceState.putDouble(SAVED_ZOOM_LEVEL, mapView.getCurrentZoom());
			savedInstanceState.putDouble(SAVED_X_POSITION, mapView.getMapBoundsPx().x);
			savedInstanceState.putDouble(SAVED_Y_POSITION, mapView.getMapBoundsPx().y);
		}
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		switch (sensor) {
		case SensorManager.SENSOR_ORIENTATION:
			// For the legacy orientation sensor values[0] is the azimuth in degrees; accelerometer
			// readings fall through unused.
			mapView.updateCurrentBearing(values[0]);
			break;
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	public void logLocationData(Location location) {
		String deviceID = Messaging.getGcmDeviceId();
		String appDomain = AppDomain.getAppDomainID();
		String url = hostProvider.getDataServiceUrl() + "data/content.svc/currentlocation";
		// The JSON body is built by concatenation with every value written as a quoted string.
		String body = "{\"LocationType\":\"" + location.getProvider() + "\",\"Accuracy\":\"" + location.getAccuracy() + "\",\"UDID\":\"" 
						+ deviceID  + "\",\"AppDomainID\":\"" + appDomain +  "\",\"Latitude\":\"" + location.getLatitude() 
						+ "\",\"Longitude\":\"" + location.getLongitude() + "\"}";

		HttpAmpService mHttp = new HttpAmpService(url);
		mHttp.post(body);

	}

	@Override
	public void onLocationSourceUnavailable() {
	}

	public void onProviderDisabled(String arg0) {
	}

	public void onProviderEnabled(String arg0) {
	}

	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	public AmpLocation getClosestLocation(AmpLocation location) {
		AmpLocation newLocation = null;
		DatabaseService database = DatabaseManager.getMainDatabase();

		// Orders Lookup rows by squared difference in degrees and keeps the first; for (10, 20), a
		// row at (10.1, 20) scores 0.01 and beats (10, 20.2) at 0.04.
		String query = "SELECT Latitude, Longitude FROM " + "(SELECT Latitude, Longitude," +
				" ((Latitude - " + location.getLatitude() + ") * (Latitude - " + location.getLatitude() + ")) +" +
				" (" + "(longitude - " + location.getLongitude() + ") * (longitude - " +  location.getLongitude() +")) as Distance" + 
				" FROM " + "Lookup" + " ORDER BY Distance) Limit 1";

		try {
			database.lock();
			Cursor cursor = database.rawQuery(query);
			// With no rows, newLocation stays null and callers receive null.
			if (cursor.moveToNext()) {
				double latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
				double longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
				newLocation = new AmpLocation(latitude, longitude);
			}
			cursor.close();
		} finally {
			// The unlock is in finally so the main database is released even if the query throws.
			database.unlock();
		}
		return newLocation;
	}

	/**
	 * Shows a non-cancelable indeterminate progress dialog, loads the map off the UI thread,
	 * streams tour landmarks back through publishProgress, then plots the landmark and closes the
	 * dialog.
	 */
	public class SetupMapTask extends AsyncTask<Void, AmpLocation, Void> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(
					AmpMapActivity.this,
					LibraryApplication.context.getString(R.string.map_loading_title), 
					LibraryApplication.context.getString(R.string.map_loading_text), true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			AmpMapActivity.this.loadMap();
			
			int tourId = getIntent().getIntExtra("TourId", 0);
			// Only a positive "TourId" adds the tour's menu items as landmarks.
			if(tourId > 0){
				setupTourLocations(tourId);
			}
			return null;
		}

		private void setupTourLocations(int tourId){
			
			List<Item> tourItems = ItemManager.getMenuItems(tourId);

			for(Item item : tourItems){
				AmpLocation loc = LocationInfoManager.getLocationForItem(item.getId());
				// Items without a stored location are skipped.
				if (loc != null) publishProgress(loc);
			}			
		}

		@Override
		protected void onProgressUpdate(AmpLocation... values) {
			// publishProgress is called with one location at a time, so only the first value is
			// read.
			AmpLocation loc = values[0];
			super.onProgressUpdate(values);
			mapView.addLandmark(loc, loc.getName());
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AmpMapActivity.this.mapLoaded();
			// Any exception from dismissing the dialog is caught and ignored so mapLoaded's work
			// stands.
			try {
				dialog.dismiss();
				dialog = null;
			} catch(Exception e) {}
		}
	}

	@Override
	public int getMapId() {
		return mapId;
	}

	/**
	 * Toggles one category on the view and redraws at once.
	 */
	@Override
	public void showLocationsForSliderItem(int sliderItemId) {
		mapView.addVisibleSliderItem(sliderItemId);
		mapView.invalidate();
	}
	
	@Override
	public void hideLocationsForSliderItem(int sliderItemId) {
		mapView.removeVisibleSliderItem(sliderItemId);
		mapView.invalidate();
	}
	
	@Override
	public void showAllSliderLocations() {
		// Does nothing until getSliderItems has built the items.
		if (sliderItems != null) {			
			for (SliderItem item : sliderItems.values()) {
				mapView.addVisibleSliderItem(item.getId());
			}
			mapView.invalidate();

		}
	}
	
	@Override
	public Map<Integer, SliderItem> getSliderItems() {
		// Built once per activity from the categories, the default marker, the pin width and the
		// pixel icon height.
		if (this.sliderItems == null) {
			this.sliderItems = LocationInfoManager.getSliderMenuForMap(mapId, getDisplayCategories(), new BitmapDrawable(getResources(), defaultMapMarker), mapPinWidth, this.getSliderIconHeight());
		}
		return this.sliderItems;
	}
	
	private List<String> getDisplayCategories() {
		// Without "ActiveCategories" the list is null; otherwise "Food, Parking,Shops" splits on
		// commas and following spaces into [Food, Parking, Shops], as a fixed-size list.
		String categories = getIntent().getStringExtra("ActiveCategories");
		List<String> list;
		if (categories == null) {
			list = null;
		} else {
			String regex = ",\\s*";
			String[] catArray = categories.split(regex);
			list = Arrays.asList(catArray);
		}
		return list;
	}

	/**
	 * Recomputed on every call: the item's dp size, else the map setting defaulting to 48 dp,
	 * converted to pixels, so 48 dp at density 3.0 returns 144.
	 */
	public int getSliderIconHeight() {
		this.sliderIconHeight = sliderImgHeight;
		if (this.sliderIconHeight <= 0)
			this.sliderIconHeight = SettingsManager.getIntegerSetting(mapId, SLIDER_MENU_ICON_SIZE_SETTING, DEFAULT_SLIDER_ICON_HEIGHT);
		
		this.sliderIconHeight = (int) PxConverter.convertDpToPixel(sliderIconHeight);
		return this.sliderIconHeight;
	}

	@Override
	public Activity getMapActivity() {
		return this;
	}

	@Override
	public View getSliderMenuView() {
		return findViewById(R.id.slider_import);
	}

	@Override
	public void setupSliderItemOverlays() {
	}

	@Override
	public void setupSliderMapListener() {
	}
}
