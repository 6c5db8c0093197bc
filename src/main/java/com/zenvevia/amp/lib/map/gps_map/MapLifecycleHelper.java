/*
 * Hosts a GPS map screen and passes its lifecycle to a map controller, shared delegates and a set
 * of optional map plugins. init injects dependencies and does the first, activity-only set-up of
 * each plugin. onCreateView then reads the map id and bundle, inflates the layout, prepares the
 * state and location delegates, and registers only the plugins the map settings call for. When the
 * controller reports that the map is ready, an AsyncTask runs loadMap off the main thread and
 * mapLoaded back on it. The plugin manager receives resume, pause, destroy, menu and info-window
 * events from then on.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveManager;
import com.zenvevia.amp.lib.challenge.ChallengeTileMapPlugin;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.AmpModule;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.debug.DebugPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.ChallengesTourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import java.util.List;

import javax.inject.Inject;

/**
 * Registered as the controller's listener in onCreateView, so map readiness and info-window clicks
 * come back to this class.
 */
public class MapLifecycleHelper implements MapController.MapControllerListener{
	private final String TAG = "MapLifecycleHelper";
	
	/**
	 * Left null by the three-argument constructor; init then creates a default instance.
	 */
	protected TileMapPlugin tileMapPlugin;
	protected ChallengeTileMapPlugin challengeTileMapPlugin;
	SliderPlugin sliderPlugin;
	
	/**
	 * The injected fields below are null until init runs the activity component's inject, so init
	 * must come before any other method.
	 */
	@Inject protected MapSettings mapSettings;
	@Inject protected DropPinPlugin dropPinPlugin;
	@Inject protected ActionButtonsPlugin actionButtonsPlugin;
	@Inject protected LocationDelegate locationDelegate;
	@Inject protected MapStateDelegate mapStateDelegate;
	@Inject ToolbarPlugin toolbarPlugin;
	@Inject FriendFinderPlugin friendFinderPlugin;
	@Inject MarkerCardPlugin markerCardPlugin;
	@Inject AdvancedParkingMapPlugin parkingMapPlugin;
	@Inject KmlPlugin kmlPlugin;
	@Inject ChallengesTourPlugin challengesTourPlugin;
	@Inject TourPlugin tourPlugin;
	@Inject MyLocationDelegate myLocationDelegate;
	@Inject NavigationManager navManager;
	@Inject DebugPlugin debugPlugin;
	@Inject SponsorService sponsorService;

	/**
	 * Cleared by onDestroy and onDetach; loadMap and mapLoaded check it before reaching the
	 * plugins.
	 */
	protected Activity activity;

	private View view;
	/**
	 * Stays 0 unless the bundle read in onCreateView supplies a parseable id.
	 */
	protected int mapID;
	/**
	 * Set by resumeMap and cleared by onPause, so onResume does not resume a map that mapIsVisible
	 * already resumed.
	 */
	private boolean mapResumed;
	
	protected MapController mapController;
	
	protected AnalyticsManager analyticsManager;
	public AnalyticsHolder analyticsHolder;
	
	/**
	 * Zoom levels added to the initial zoom when a marker is tapped with tilt animation on, and
	 * the camera tilt used for that tap.
	 */
	protected static final int LOCATION_CLICK_ZOOM_FACTOR = 2;
	protected static final int LOCATION_CLICK_TILT_DEGREES = 20;
	
	/**
	 * Rebuilt on every onCreateView; the lifecycle methods that forward to it need onCreateView to
	 * have run first.
	 */
	protected MapPluginManager pluginManager;
	
	/**
	 * The creation bundle kept from onCreateView, read again by plugin set-up, mapIsVisible,
	 * mapLoaded and showNearMe.
	 */
	protected Bundle arguments;
	
	@Inject
	public MapLifecycleHelper(@AmpModule.MapTiles TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin, @AmpModule.MapTiles ChallengeTileMapPlugin challengeTileMapPlugin, MapController gMapController){
		// Passes null for the drop-pin and action-button plugins; both fields are also marked for
		// injection, which init requests.
		this(tileMapPlugin, sliderPlugin, challengeTileMapPlugin, null, null, gMapController);
	}
	
	public MapLifecycleHelper(
			@AmpModule.MapTiles TileMapPlugin tileMapPlugin,
			SliderPlugin sliderPlugin,
			@AmpModule.MapTiles ChallengeTileMapPlugin challengeTileMapPlugin,
			DropPinPlugin dropPinPlugin,
			ActionButtonsPlugin actionButtonsPlugin,
			MapController gMapController
	){
		this.tileMapPlugin = tileMapPlugin;
		this.challengeTileMapPlugin = challengeTileMapPlugin;
		this.sliderPlugin = sliderPlugin;
		this.dropPinPlugin = dropPinPlugin;
		this.actionButtonsPlugin = actionButtonsPlugin;
		this.mapController = gMapController;
	}
		
	/**
	 * Takes no challenge tile plugin, so init falls back to a new ChallengeTileMapPlugin.
	 */
	public MapLifecycleHelper(@AmpModule.MapTiles TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin, MapController gMapController){
		this.tileMapPlugin = tileMapPlugin;
		this.sliderPlugin = sliderPlugin;
		this.mapController = gMapController;
	}
	
	
	/**
	 * Injection has to run first, because the lines below read mapSettings and the injected
	 * plugins. The challenge tile plugin is set up only for challenge maps. The drop-pin and
	 * action-button plugins are null-checked because a constructor may have passed them as null.
	 */
	public void init(Activity activity){
		
		this.activity = activity;

		((HasActivityComponent)activity).getComponent().inject(this);
		
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
		analyticsHolder = ((LibraryApplication)LibraryApplication.context).getAnalyticsHolderClass();
		
		// Defaults for plugins that a constructor supplied as null.
		if(sliderPlugin == null) sliderPlugin = new SliderPlugin();
		if(tileMapPlugin == null) tileMapPlugin = new TileMapPlugin();
		if(challengeTileMapPlugin == null) challengeTileMapPlugin = new ChallengeTileMapPlugin();

		if(mapController == null){
			mapController = new GoogleMapController();
		}
		
		//initialize any plugins needed that don't depend on bundle arguments

		if(mapSettings.isChallenge())challengeTileMapPlugin.init(activity);
		tileMapPlugin.init(activity);
		toolbarPlugin.init(activity);
		tourPlugin.init(activity);
		challengesTourPlugin.init(activity);
		sliderPlugin.init(activity);
		parkingMapPlugin.init(activity);
		friendFinderPlugin.init(activity);
		kmlPlugin.init(activity);
		if(dropPinPlugin != null)dropPinPlugin.init(activity);
		if(actionButtonsPlugin != null){
			actionButtonsPlugin.init(activity);
		}
	}
	
	public void refreshSliderPlugin() {
		sliderPlugin.refreshSliderPlugin();
	}
	
	/**
	 * The map id comes from the "mapid" string first, then "nearestlocationmapids", then the int
	 * extra "Id". For example, "mapid" = "12" gives 12. A value that does not parse, such as
	 * "abc", leaves mapID unchanged, and there is no fallback to the later keys. The bundle must
	 * not be null.
	 */
	public View onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle bundle, Activity activity) {
		this.activity = activity;
	
		String Id = bundle.getString("mapid");
		String nearestMapId  = bundle.getString("nearestlocationmapids");
		if(Id != null) {
			try {
				mapID = Integer.parseInt(Id);
			} catch (NumberFormatException e) {
			}
		} else if(nearestMapId != null){
			try {
				mapID = Integer.parseInt(nearestMapId);
			} catch (NumberFormatException e) {
			}
		} else {
			mapID = bundle.getInt("Id", 0);
		}
		arguments = bundle;

		// Settings are set up from the bundle before the layout id is read, since getLayoutId
		// depends on them.
		mapSettings.init(bundle, mapID);
		
		int layoutId = mapSettings.getLayoutId();
	
		Item mapItem = ItemManager.getItemForId(mapID);
		
		analyticsHolder.onCreateActivity(mapItem);

		View mapView;
		
		// A layout id of zero or less falls back to the standard gps_map layout.
		if(layoutId > 0){
			Log.d(TAG, "have layout id to inflate");
			mapView = inflater.inflate(layoutId, container, false);
		}else{
			mapView = inflater.inflate(R.layout.gps_map, container, false);
		}

		// Both delegates are set up before registerPlugins, because plugin set-up receives them.
		mapController.setListener(this);
		mapStateDelegate.init(bundle, mapController, mapSettings, activity);
		locationDelegate.init(bundle, mapController, mapID, mapStateDelegate, activity);

		this.view = mapView;

		registerPlugins();
		
		return mapView;
	}

	/**
	 * Each plugin gets its second-stage init with the bundle, view and controller, and is
	 * registered only when the settings ask for it. A non-challenge tour gets the tour plugin. A
	 * challenge that is not tiled gets the challenges tour plugin. Tiled maps get either the
	 * challenge or the plain tile plugin.
	 */
	private void registerPlugins() {

		pluginManager = new MapPluginManager();
		
		if(mapSettings.isTour() && !mapSettings.isChallenge()){
			tourPlugin.init(arguments, activity, view, mapController, locationDelegate);
			pluginManager.registerPlugin(tourPlugin);
		}
		
		if(mapSettings.isChallenge() && !mapSettings.isTiledMap()){
			challengesTourPlugin.init(arguments, activity, view, mapController, locationDelegate);
			pluginManager.registerPlugin(challengesTourPlugin);
		}
		
		boolean hasChallengeDirections = arguments.containsKey("hasChallengeDirections");
		boolean hasDirections = arguments.containsKey("traveldestinationvalue");
		
		// A new toolbar replaces the injected one here, so only this instance receives the
		// second-stage init. Directions need the Google libraries; without them the code checks
		// for challenge directions and otherwise uses the plain toolbar.
		if (hasDirections && DeviceInfo.hasGoogleLibraries()) {
			toolbarPlugin = new DirectionToolbarPlugin();
		}else if(hasChallengeDirections){
			toolbarPlugin = new ChallengesDirectionToolbarPlugin();
		}else {
			toolbarPlugin = new ToolbarPlugin();
		}
		
		if(mapSettings.isTiledMap()){
			if(mapSettings.isChallenge()){
				challengeTileMapPlugin.init(mapController, arguments, mapStateDelegate, activity, mapSettings, view, locationDelegate);
				pluginManager.registerPlugin(challengeTileMapPlugin);
			}else{
				tileMapPlugin.init(mapController, mapID, mapStateDelegate, activity, mapSettings);
				pluginManager.registerPlugin(tileMapPlugin);
			}
		}

		toolbarPlugin.init(arguments, mapController, activity, view, mapSettings, mapID, locationDelegate);
		pluginManager.registerPlugin(toolbarPlugin);
		
		// The marker card is left out while directions are shown.
		if(mapSettings.enableMapCard() && !hasDirections){
			markerCardPlugin.init(activity, view, mapController, this, mapSettings);
			pluginManager.registerPlugin(markerCardPlugin);
		}

		if(mapSettings.friendfinderAllowed()){
			friendFinderPlugin.init(mapController, activity);
			pluginManager.registerPlugin(friendFinderPlugin);
		}
		
		// The my-location delegate is set up but not registered, so the plugin manager never
		// forwards events to it; pauseMap and onMapInitialized call it directly.
		myLocationDelegate.init(mapController, activity, mapStateDelegate);
		
		// The slider is added only when no TourId is given, or when TourId is 0.
		if(arguments.getInt("TourId", 0) == 0){
			sliderPlugin.init(mapController, activity, view, mapStateDelegate, mapID);
			pluginManager.registerPlugin(sliderPlugin);
		}
		kmlPlugin.init(mapController, activity, mapStateDelegate);
		pluginManager.registerPlugin(kmlPlugin);
		
		if(mapSettings.isParkingMap()){
			parkingMapPlugin.init(mapController, mapSettings, activity);
			pluginManager.registerPlugin(parkingMapPlugin);
		}
		
		if(mapSettings.enableDebug()){
			debugPlugin.init(view, mapController, mapStateDelegate, activity);
			pluginManager.registerPlugin(debugPlugin);
		}
		
		if(mapSettings.dropPinsEnabled() && dropPinPlugin != null){
			dropPinPlugin.init(view, mapController, activity, mapStateDelegate, mapID);
			pluginManager.registerPlugin(dropPinPlugin);
		}
		if(actionButtonsPlugin != null){
			actionButtonsPlugin.init(activity, view, mapController, mapStateDelegate, mapSettings, mapID);
			pluginManager.registerPlugin(actionButtonsPlugin);
		}
	}
	
	/**
	 * Gives the map container to the controller. A map hosted as a tab ("isTab") is resumed at
	 * once, and that sets mapResumed.
	 */
	public void mapIsVisible(View view){
		mapController.mapIsVisible((ViewGroup)view.findViewById(R.id.map_container), activity);
		if (arguments.getBoolean("isTab", false)) {
			resumeMap();
		}
	}
	
	/**
	 * Called by the controller when its map is ready; the data load runs in LoadMapTask.
	 */
	@Override
	public void onMapInitialized() {
		myLocationDelegate.onMapInitialized();
		LoadMapTask task = new LoadMapTask();
		task.execute();
	}
	
	/**
	 * The sponsor bar is paused every time, but the map is resumed only if it is not already
	 * running.
	 */
	public void onResume(){
		sponsorService.pauseSponsorBar();
		if(!mapResumed)resumeMap();
	}
	public void onDestroyView(){
		mapController.onDestroyView();
		pluginManager.onDestroyView();
	}

	public void onDestroy() {
		locationDelegate.onDestroy();
		pluginManager.onDestroy();
		mapController.onDestroy();
		activity = null;
	}

	public void onDetach() {
		activity = null;
	}

	public void resumeMap() {
		ViewGroup v = ((ViewGroup) view.findViewById(R.id.map_container));
		mapController.onResume(v, activity);
		mapResumed = true;
		mapStateDelegate.resumeMap();

		pluginManager.resumeMap();
	}

	/**
	 * Clears the resumed flag so the next onResume resumes the map again.
	 */
	public void onPause(){
		mapResumed = false;
		onPause(true);
	}
	
	/**
	 * The stopUpdates flag is not read; the controller is paused before the plugins and delegates.
	 */
	public void onPause(boolean stopUpdates) {
		mapController.onPause();
		pauseMap();
	}

	public void pauseMap() {
		pluginManager.pauseMap();
		mapStateDelegate.pauseMap();
		myLocationDelegate.pauseMap();
	}
	
	/**
	 * Runs on the task's background thread. It does nothing once the activity has been cleared by
	 * onDestroy or onDetach.
	 */
	public void loadMap(){
		if (this.activity != null) {
			mapSettings.loadMap();
			locationDelegate.loadMap();
			mapStateDelegate.loadMap();
			pluginManager.loadMap();
			
		}
	}
	
	/**
	 * Runs on the main thread after loadMap. The zoom and map type are applied first; plugins are
	 * notified only while the activity is still attached.
	 */
	public void mapLoaded(){
		mapSettings.mapLoaded();
		mapStateDelegate.zoomToActualInitialZoom();
		mapStateDelegate.setMapType();
		locationDelegate.mapLoaded();
		if(activity != null){
			pluginManager.mapLoaded();
		}
		
		// With tilt animation on, a tap shows the info window and animates to the initial zoom
		// plus 2, cast to int. For example, initial 15 gives 17, but a max zoom of 16 clamps it to
		// 16. With tilt animation off, the tap only logs an analytics event.
		if(SettingsManager.getBooleanSetting("UseTiltAnimation", true)){
			mapController.setOnMarkerClickListener(new MapController.OnMarkerClickListener(){
	
				@Override
				public boolean onMarkerClick(MapMarker marker) {
	
					marker.showInfoWindow();
	
					int zoom = (int)(mapSettings.getActualInitialZoom() + LOCATION_CLICK_ZOOM_FACTOR);
					if(zoom > mapSettings.getMaxZoom()) zoom = mapSettings.getMaxZoom();
	
					mapController.animateCamera(marker.getLatLngPair(), zoom, LOCATION_CLICK_TILT_DEGREES);
					return true;
				}
			});
		}else{
			mapController.setOnMarkerClickListener(new MapController.OnMarkerClickListener(){

				@Override
				public boolean onMarkerClick(MapMarker marker) {
	
					marker.showInfoWindow();

					Item infoItem = ItemManager.getItemForId(mapID);
					String parentName = null;
					
					if(infoItem.getId() > 0){
						parentName = infoItem.getName();
					}
					// When the map item's id is not positive, parentName stays null, and the event
					// text begins with "null - ".
					analyticsManager.logEvent(parentName + " - " + marker.getTitle(), "Map_SelectPin");
					
					return true;
				}
			});
		}
		
		// A park centre takes priority over a friend pin. The camera moves to the given
		// coordinates and keeps its current zoom.
		if(arguments.containsKey("parkId")){
			mapController.moveCamera(arguments.getDouble("centerLat"), arguments.getDouble("centerLon"), getMapController().getMapZoomLevel());
		}else if(arguments.containsKey("FriendPin")){
			mapController.moveCamera(arguments.getDouble("FriendLat"), arguments.getDouble("FriendLon"), getMapController().getMapZoomLevel());
		}
	}
	
	/**
	 * Shows a modal, non-cancellable progress dialog on the main thread, runs loadMap in the
	 * background and mapLoaded on the main thread. Both steps are skipped if the controller
	 * reports that the map is not initialized, but the dialog is still dismissed.
	 */
	private class LoadMapTask extends AsyncTask<Void, Void, Void>{
		private ProgressDialog dialog;
		
		public LoadMapTask(){
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = ProgressDialog.show(activity, LibraryApplication.context.getString(R.string.map_loading_title), 
					LibraryApplication.context.getString(R.string.map_loading_text), true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			if(mapController.isMapInitialized()){
				loadMap();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
	
			if(mapController.isMapInitialized()){
				mapLoaded();
				// The friend finder is resumed again after loading so it works with the loaded
				// map.
				if(mapSettings.friendfinderAllowed()){
					friendFinderPlugin.resumeMap();
				}				
			}
	
			// Any exception from dismissing the dialog is ignored.
			try{
				dialog.dismiss();
				dialog = null;
			}catch(Exception e){}
		}
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		pluginManager.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Returns whether any registered plugin handled the menu item.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		boolean handled = pluginManager.onOptionsItemSelected(item);
		return handled;
	}

	public void onLocationChanged(Location mostRecentLocation) {
	}

	public void onLocationSourceUnavailable() {
	}

	/**
	 * Returns false, so this listener does not consume marker clicks.
	 */
	@Override
	public boolean onMarkerClick(MapMarker marker) {
		return false;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}


	public void onLowMemory() {
		mapController.onLowMemory();
		pluginManager.onLowMemory();
	}

	/**
	 * Only the controller's state is saved; plugins keep no state through this path.
	 */
	public void onSaveInstanceState(Bundle outState) {
		mapController.onSaveInstanceState(outState);
	}
	
	/**
	 * Opens the locations list as a search with the map id, the last known location and the query.
	 */
	public void doSearch(String query){
		Intent locationSearchIntent = new Intent(activity, LocationsActivity.class);
		
		locationSearchIntent.putExtra("nearMe", false);
		locationSearchIntent.putExtra("mapId", mapID);
		Location lastKnownLocation = mapStateDelegate.getLastLocation(activity);
		locationSearchIntent.putExtra("currLocation", lastKnownLocation);
		locationSearchIntent.putExtra("query", query);
		
		activity.startActivity(locationSearchIntent);
	}
	
	/**
	 * Without a current location, the intent carries only nearMe = true and no name, map id or
	 * coordinates.
	 */
	public void showNearMe(){

		AnalyticsManager.nearMePressed();
		Intent nearMeIntent = new Intent().setClass(activity, LocationsActivity.class);
		
		nearMeIntent.putExtra("nearMe", true);
		
		if (mapStateDelegate.getCurrentLocation() != null) {
			nearMeIntent.putExtra("Name", arguments.getString("Name"));
			nearMeIntent.putExtra("mapId", mapID);
			nearMeIntent.putExtra("nearMeLat", mapStateDelegate.getCurrentLocation().getLatitude());
			nearMeIntent.putExtra("nearMeLon", mapStateDelegate.getCurrentLocation().getLongitude());
		}
		activity.startActivity(nearMeIntent);
	}

	/**
	 * Plugins get the click first. Only an unhandled click on a LOCATION marker opens the location
	 * and logs "Map_SelectPinInfo", with a "null" prefix when the map item's id is not positive.
	 */
	@Override
	public void infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo info) {
		boolean handled = pluginManager.infoWindowClicked(marker, info);
		
		if(info != null && !handled){
			if(info.getMarkerType() == MarkerInfoMap.MarkerType.LOCATION){
				handleLocationMarkerClick(info.getMarkerId(), marker.getTitle());

				
				Item infoItem = ItemManager.getItemForId(mapID);
				
				String mapItemName = null;
				
				if(infoItem.getId() > 0){
					mapItemName = infoItem.getName();
				}
				analyticsManager.logEvent(mapItemName + " - " + marker.getTitle(), "Map_SelectPinInfo");
			}
		}
	}

	/**
	 * Marker id 0 is ignored. The per-location setting "LocationSelectionBehavior" decides the
	 * target. "none" does nothing. "page" looks up the linked item id. Any other value uses the
	 * marker id itself. A target of 0 opens nothing.
	 */
	public void handleLocationMarkerClick(int markerId, String markerTitle) {
		if(markerId == 0) return;
		String locBehavior = SettingsManager.getStringSetting(Integer.valueOf(markerId), "LocationSelectionBehavior", "location");
		if(!locBehavior.equalsIgnoreCase("none")){
			int targetItemId = markerId;
			
			if(locBehavior.equalsIgnoreCase("page")){
				targetItemId = LocationInfoManager.getItemIdForLocation(markerId);
			}
			
			if(targetItemId != 0){
				showLocationActivity(targetItemId, markerId, markerTitle);
			}
		}
	}

	/**
	 * A non-challenge map lets the tour plugin handle the location first and opens the target item
	 * only if it declines. A challenge map instead finds the objective whose tour location matches
	 * landmarkId, records its position and the item list, then opens that objective's item. If
	 * nothing matches, nothing opens.
	 */
	public void showLocationActivity(int targetItemId, int landmarkId, String locationTitle) {
		boolean handled = false;
		
		if(!mapSettings.isChallenge()){
			handled = tourPlugin.showLocationActivity(targetItemId, locationTitle);
		}
		
		if(mapSettings.isChallenge()){
			//go to the objectives list page
			Item challengeSiteItem = null;
			List<Item> items = ItemManager.getChallengeMenuItem(mapID);
			int objectivePosition = 0;
			// The loop runs over the challenge items, but it reads the location id from the tour
			// locations at the same index.
			for (int ii = 0; ii < items.size(); ii++) {
				int locationId = TourService.getTourLocations().get(ii).getItemId();
				if (locationId == landmarkId) {
					challengeSiteItem = items.get(ii);
					objectivePosition = ii;
					break;
				}
			}
		
			if (challengeSiteItem == null) {
				return;
			}

			ChallengeObjectiveManager.setPosition(mapID, objectivePosition);
			ChallengeObjectiveManager.setObjectivesItemArray(mapID, items);

			Intent intent = navManager.getIntentForItemId(challengeSiteItem.getId());
			intent.putExtra("fromList", false);
			intent.putExtra("landmarkId", landmarkId);
			activity.startActivity(intent);
		}else if(!handled){
			Intent nextActivity = navManager.getIntentForItemId(targetItemId);
			nextActivity.putExtra("landmarkId", landmarkId);
			activity.startActivity(nextActivity);
		}
	}
	
	/**
	 * Returns null after onDestroy or onDetach.
	 */
	protected Activity getActivity(){
		return activity;
	}
	
	protected MapController getMapController(){
		return mapController;
	}
	
	protected MapStateDelegate getMapStateDelegate() {
		return mapStateDelegate;
	}
	
	protected MapSettings getMapSettings(){
		return mapSettings;
	}
	
	protected View getView(){
		return view;
	}
	
	/**
	 * May be the default slider created by init rather than the constructor argument.
	 */
	protected SliderPlugin getSliderPlugin(){
		return sliderPlugin;
	}
}
