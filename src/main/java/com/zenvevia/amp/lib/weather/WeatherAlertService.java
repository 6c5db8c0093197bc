/*
 * Background service that, in connected mode, polls a weather endpoint for alerts at the current
 * or configured location and broadcasts any alert it finds. Work is scheduled as empty message 0
 * on a static Handler; each message starts a GetAlertsThread that fetches and scans the data, then
 * reposts the message after the configured delay unless the service was destroyed, so one polling
 * loop keeps running. Location updates replace the stored coordinates and restart the loop with an
 * immediate check. Bound clients read the last alert's details through AlertBinder.
 */
package com.zenvevia.amp.lib.weather;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpClientHelper;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import java.io.IOException;

import javax.inject.Inject;

/**
 * The AMP class that periodically queries for weather alerts.
 * 
 * <br>
 * This Service periodically queries for alerts in the background. When found, it broadcasts the alert Intent.<br>
 * <ul>
 * <li>Latitude and Longitude are used to communicate with weather service
 * <li>The binder gives UI elements the current alert text
 * <li>Queries are based on time
 * <li>Location updates are tracked
 * </ul>
 */
public class WeatherAlertService extends Service implements AmpLocationListener {
    private static final String TAG = "WeatherAlertService";

    public static final String USE_CURRENT_LOCATION_SETTING = "UseCurrentLocationForWeatherAlerts";
    public static final String DISPLAY_ALERT_SETTING = "DisplayWeatherAlertPrompts";
    public static final String LATITUDE_SETTING = "WeatherAlertLatitude";
    public static final String LONGITUDE_SETTING = "WeatherAlertLongitude";

    @Inject AmpLocationManager mLocationManager;
    @Inject WeatherHelper weatherHelper;

    /**
     * The last alert found; a later check that finds no alert leaves it set.
     */
    private Intent mCurrentAlert;

    /**
     * Stored as strings for the URL builder; they stay null until a non-zero latitude and
     * longitude arrive.
     */
    private String mLat;
    private String mLon;

    /**
     * Stays 0 outside connected mode, where no handler is created either.
     */
    private long mMillisecondsAlertDelay;

    /**
     * Static, so it is shared across service instances, and each connected-mode onCreate replaces
     * it.
     */
    private static Handler mAlertHandler;

    /**
     * volatile because the worker thread reads it after onDestroy sets it on the main thread.
     */
    private volatile boolean mDestroyed;

    public class AlertBinder extends Binder {
        public String getCurrentAlerts() {
            String alertText;
            if (mCurrentAlert != null) { // There is an alert
                alertText = mCurrentAlert.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
            } else {
                alertText = getString(R.string.alerts_calc_main_noalerts);
            }
            return alertText;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
        // Outside connected mode no polling is scheduled and no location updates are requested.
        if (ConnectionModeService.isConnectedMode()) {
            // 60 seconds in a minute, 1000 milliseconds in a second
            mMillisecondsAlertDelay = getResources().getInteger(R.integer.minutes_between_query_for_alerts) * 60 * 1000;

            // Created on onCreate's thread, so its messages are handled on that thread's looper;
            // each one launches a new thread with the coordinates held at that moment.
            mAlertHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    (new GetAlertsThread(mLat, mLon)).start();
                }
            };

            int updateMillis = getResources().getInteger(R.integer.minutes_between_location_updates) * 60 * 1000;

            // Kilometres are converted to metres, e.g. 2 gives 2000.
            int updateMeters = getResources().getInteger(R.integer.kilometers_between_location_updates) * 1000;

            mLocationManager.requestLocationUpdates(this, updateMillis, updateMeters);

            double latitude = 0;
            double longitude = 0;
            if (LibraryApplication.getAppDomainSettingBoolean(USE_CURRENT_LOCATION_SETTING, true)) {
                // The last GPS fix only seeds the first query; later fixes arrive through
                // onLocationChanged.
                Location loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER, null);
                if (loc != null) {
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                }
            } else {
                latitude = LibraryApplication.getAppDomainSettingDouble(LATITUDE_SETTING, 0);
                longitude = LibraryApplication.getAppDomainSettingDouble(LONGITUDE_SETTING, 0);
            }

            // A zero in either coordinate counts as unset and leaves the stored coordinates
            // unchanged.
            if ((latitude != 0) && (longitude != 0))
                updateLocation(latitude, longitude);

            // Starts the polling loop with an immediate query.
            checkForAlerts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before pending messages are cleared, so a worker finishing after this point does not
        // repost.
        mDestroyed = true;
        clearAlerts();
        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return new AlertBinder();
    }

    public boolean checkAlertAfterDelay(long delay) {

        // Message 0 is the only message used; the return value is false if the handler's looper is
        // exiting.
        return mAlertHandler.sendEmptyMessageDelayed(0, delay);
    }

    public void clearAlerts() {

        if (mAlertHandler != null) {
            // Removes only pending checks; a worker thread that is already running is not stopped
            // and reposts unless mDestroyed is set.
            mAlertHandler.removeMessages(0);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        updateLocation(location.getLatitude(), location.getLongitude());

        checkForAlerts();
    }

    @Override
    public void onLocationSourceUnavailable() {
    }

    private void updateLocation(double latitude, double longitude) {

        if ((latitude != 0) && (longitude != 0)) {
            mLat = Double.toString(latitude);
            mLon = Double.toString(longitude);
        }
    }

    private void checkForAlerts() {

        // Clearing first leaves a single pending check, so repeated location changes do not pile
        // up queries.
        clearAlerts();

        // Run an alert check right away
        checkAlertAfterDelay(0);
    }

    /**
     * Copies the coordinates at creation, so a later location update does not change a query
     * already in progress.
     */
    private class GetAlertsThread extends Thread {
        private String mLat;
        private String mLon;

        GetAlertsThread(String lat, String lon) {
            mLat = lat;
            mLon = lon;
        }

        @Override
        public void run() {
            try {
                String url = weatherHelper.buildNdfdUrl(mLat, mLon);
                // get the XML from the service
                String ndfdData = HttpClientHelper.callHttpGET(url);
                // scan the response for any alerts
                Intent alert = weatherHelper.findAlert(ndfdData);
                // if an alert is present send a broadcast
                if (alert != null) {
                    sendBroadcast(alert);
                    // save the alert for the client
                    mCurrentAlert = alert;
                }
            } catch (IOException ioe) {
                // The finally block schedules the next check whether or not this fetch succeeded.
                Log.e(TAG, "Error communicating with network", ioe);
            } finally {
                // check again in the configured amount of time
                if (!mDestroyed) {
                    checkAlertAfterDelay(mMillisecondsAlertDelay);
                }
            }
        }
    }

}
