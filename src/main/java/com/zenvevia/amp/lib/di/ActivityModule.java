/*
 * Dagger module supplying the objects tied to one activity. Each @Provides method only delegates
 * to a protected factory, so a subclass can swap an implementation by overriding the factory while
 * the bindings stay declared here. Methods marked with the activity scope are built once per
 * component; the five unmarked ones build a new object on every injection. The MapController is
 * chosen at runtime and cached in a field, so code inside the module shares the instance Dagger
 * hands out.
 */
package com.zenvevia.amp.lib.di;

import android.app.Activity;
import android.util.Log;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.beacon.NotificationActivity2;
import com.zenvevia.amp.lib.challenge.ChallengeTileMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {

	/**
	 * Passed to the MenuManager, BaseActivityHelper, PostLaunchTask, MenuAdapter and
	 * ImageMenuAdapter constructors and bound as Activity; protected so overriding factories can
	 * use it.
	 */
	protected Activity activity;
	/**
	 * The one MapController for this module instance, filled lazily by provideMapController.
	 */
	private MapController scopedMapController;
	
	public ActivityModule(Activity activity){
		this.activity = activity;
	}

	//activity objects
	@PerActivity
	@Provides DirectionsPlugin provideDirectionsPlugin(){
		return getDirectionsPlugin();
	}
	/**
	 * Override point for subclasses; the same pattern repeats for every get factory below.
	 */
	protected DirectionsPlugin getDirectionsPlugin(){
		return new DirectionsPlugin();
	}
	@PerActivity
	@Provides ChallengesDirectionsPlugin provideChallengesDirectionsPlugin(){
		return getChallengesDirectionsPlugin();
	}
	protected ChallengesDirectionsPlugin getChallengesDirectionsPlugin(){
		return new ChallengesDirectionsPlugin();
	}
	@Provides 
	MenuManager menuManager(){
		return getMenuManager();
	}
	protected MenuManager getMenuManager(){
		return new MenuManager(activity);
	}
	
	//activity doers
	@PerActivity
	@Provides 
	BaseActivityHelper provideActivityHelper(){
		return getBaseActivityHelper();
	}
	protected BaseActivityHelper getBaseActivityHelper(){
		return new BaseActivityHelper(activity);
	}
	@PerActivity
	@Provides CheckRevisionTask provideCheckRevisionTask(){
		return getCheckRevisionTask();
	}
	protected CheckRevisionTask getCheckRevisionTask(){
		return new CheckRevisionTask();
	}
	@PerActivity
	@Provides PostLaunchTask providePostLaunchTask(){
		return getPostLaunchTask();
	}
	protected PostLaunchTask getPostLaunchTask(){
		return new PostLaunchTask(activity);
	}
	@PerActivity
	@Provides SyncCallableService provideSyncCallableSvc() {
		return getSyncCallableService();
	}
	protected SyncCallableService getSyncCallableService(){
		return new SyncCallableService();
	}
	@PerActivity
	@Provides DownloadMessagesCallable provideDownloadMessageCallable() {
		return getDownloadMessagesCallable();
	}
	protected DownloadMessagesCallable getDownloadMessagesCallable(){
		return new DownloadMessagesCallable();
	}
	@Provides 
	AmpWebViewClient provideAmpWebViewClient(){
		return getAmpWebViewClient();
	}
	protected AmpWebViewClient getAmpWebViewClient(){
		return new AmpWebViewClient();
	}
	
	@PerActivity
	@Provides 
	MapStateDelegate provideMapStateDelegate(){
		return getMapStateDelegate();
	}
	protected MapStateDelegate getMapStateDelegate(){
		return new MapStateDelegate();
	}
	@PerActivity
	@Provides 
	MapSettings provideMapSettings(){
		return getMapSettings();
	}
	protected MapSettings getMapSettings(){
		return new MapSettings();
	}
	@PerActivity 
	@Provides 
	MapLifecycleHelper provideMapLifecycleHelper(){
		return getMapLifecycleHelper();
	}
	protected MapLifecycleHelper getMapLifecycleHelper(){
		// The plugins are made with new, so Dagger does not inject them here. The controller comes
		// from provideMapController rather than getMapController, so the helper holds the same
		// instance the component provides as MapController.
		return new MapLifecycleHelper(
				new TileMapPlugin(),
				new SliderPlugin(),
				new ChallengeTileMapPlugin(),
				new DropPinPlugin(),
				new ActionButtonsPlugin(),
				provideMapController());
	}
	@Provides 
	MenuAdapter provideMenuAdapter(){
		return getMenuAdapter();
	}
	protected MenuAdapter getMenuAdapter(){
		return new MenuAdapter(activity);
	}
	@Provides 
	ImageMenuAdapter provideImageMenuAdapter(){
		return getImageMenuAdapter();
	}
	protected ImageMenuAdapter getImageMenuAdapter(){
		return new ImageMenuAdapter(activity);
	}
	@Provides 
	NotificationActivity2 provideNotificationActivity2(){
		return getNotificationActivity2();
	}
	protected NotificationActivity2 getNotificationActivity2(){
		return new NotificationActivity2();
	}
	//activity related
	@PerActivity
	@Provides 
	Activity activity(){
		return activity;
	}
	
	@PerActivity
	@Provides 
	MapController provideMapController() {
		// Dagger already caches this scoped binding, but getMapLifecycleHelper calls this method
		// directly, outside Dagger. Whichever path runs first creates and stores the controller,
		// and the other path gets that stored object.
		if (scopedMapController == null) {
			scopedMapController = getMapController();
		}
		return scopedMapController;
	}
	
	// Google maps when the library is on the device, Kindle maps otherwise
	protected MapController getMapController() {
		MapController mapController;
		try{
			// Probes for the Google maps library class by name and discards the result; a
			// ClassNotFoundException means the library is absent.
			Class.forName("com.google.android.maps.MapActivity");
			mapController =  new GoogleMapController();
		}catch (ClassNotFoundException e) {
			// Fallback path; the log entry records which map implementation was bound.
			Log.d("AmpModule","BINDING KINDLE MAPS");
			mapController = new KindleMapController();
		}
		return mapController;
	}
	
	

	
	
}
