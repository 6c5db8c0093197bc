/*
 * Runs periodic friend-location updates for the map. init injects the dependencies and keeps the
 * map controller, loadMap hands that controller to the injected FriendMarkers, and resumeMap
 * starts a Timer once the map is initialized. Each timer tick refreshes the friend list on the
 * timer thread and posts the redraw to the UI thread. pauseMap, a detached activity or an empty
 * friend list each cancel the timer.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.ff.Friend;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class FriendFinderPlugin extends AmpMapPlugin implements MapPlugin {
    /**
     * The setting value is read as seconds; startPeriodicFriendLocationUpdates multiplies it by
     * 1000 to get the timer period.
     */
    private static final String FRIEND_UPDATE_SECS_IEP = "FriendFinderUpdateInterval";
    /**
     * Timer period in milliseconds, used when the setting is missing or blank.
     */
    private static final int DEFAULT_MS_BETWEEN_FRIEND_UPDATES = 8000;

    @Inject
    FriendFinderManager ffManager;
    @Inject
    volatile FriendMarkers friendMarkers;

    private MapController mapController;
    /**
     * A new Timer is made on each start, because a cancelled Timer cannot schedule new tasks; this
     * is null until the first start.
     */
    private Timer friendUpdateTimer;

    @Inject
    public FriendFinderPlugin() {
    }

    /**
     * Must run before the other lifecycle calls, since it fills ffManager, friendMarkers and
     * mapController. The activity must implement HasActivityComponent, or the cast throws
     * ClassCastException.
     */
    public void init(MapController mapController, Activity activity) {
        super.init(activity);
        ((HasActivityComponent) activity).getComponent().inject(this);
        this.mapController = mapController;
    }

    public void onDestroy() {
        // The injected fields stay null until init has run, so this guards a destroy that comes
        // before init.
        if (friendMarkers != null) {
            friendMarkers.removeMarkers();
        }
    }

    public void pauseMap() {
        if (friendUpdateTimer != null) {
            friendUpdateTimer.cancel();
        }
    }

    public void resumeMap() {
        //  Start the friend updates once the map is initialized
        if (mapController.isMapInitialized()) {
            startPeriodicFriendLocationUpdates();
        }
    }

    /* ****************************
     * Abstract Implementation
     * ****************************/
    public void loadMap() {
        friendMarkers.init(mapController);
    }

    public void mapLoaded() {
        //do nothing
    }

    @Override
    public void onDestroyView() {
        //do nothing
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onLowMemory() {
        //do nothing
    }

    @Override
    public boolean infoWindowClicked(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markedInfo) {
        return false;
    }

    private void startPeriodicFriendLocationUpdates() {
        int updatePeriod = DEFAULT_MS_BETWEEN_FRIEND_UPDATES;
        String updateString = LibraryApplication.getAppDomainSetting(FRIEND_UPDATE_SECS_IEP);
        // Example: a setting of "15" gives a period of 15000 ms. A non-numeric value makes
        // parseInt throw NumberFormatException.
        if (updateString != null && updateString.trim().length() > 0) {
            int secs = Integer.parseInt(updateString);
            updatePeriod = secs * 1000;
        }
        // Cancels any timer from an earlier resume so that two update loops never run together.
        if (friendUpdateTimer != null) {
            friendUpdateTimer.cancel();
        }
        friendUpdateTimer = new Timer();
        // The first tick comes after one second, then one every updatePeriod milliseconds.
        friendUpdateTimer.schedule(new FriendLocationUpdaterTask(), 1000, updatePeriod);
    }

    private class FriendLocationUpdaterTask extends TimerTask {

        public void run() {
            // Runs on the Timer's own thread, so the friend refresh stays off the UI thread.
            ffManager.updateFriends();
            final List<Friend> friends = ffManager.getFriends();
            Activity activity = getActivity();
            // A null activity means the plugin is no longer attached, so updates stop here.
            if (activity == null) {
                friendUpdateTimer.cancel();
            } else {
                // Marker changes are posted to the UI thread rather than made from the timer
                // thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        friendMarkers.redrawFriends(friends);
                    }
                });
                // With no friends, the posted redraw clears the markers, and updates then stop
                // until the next resumeMap.
                if (friends.size() == 0) {
                    friendUpdateTimer.cancel();
                }
            }
        }
    }

    public FriendFinderManager getFFManager() {
        return ffManager;
    }
}
