/*
 * Supplies AmpLocationManager with fixes from the Google Play services fused location provider. A
 * request builds one GoogleApiClient and runs a background task. If the client is already
 * connected, the task builds a LocationRequest that is registered on the main thread; otherwise it
 * starts connecting, and onConnected registers the request or disconnects when no delegate is
 * waiting. Fixes reach the inherited onLocationChanged, which satisfies the LocationListener
 * interface. Removing updates disconnects but keeps the client for reuse, and a suspended
 * connection tells delegates the source is unavailable.
 */
package com.zenvevia.amp.lib.locations;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GoogleLocationManager extends AmpLocationManager implements GoogleApiClient.ConnectionCallbacks,
        LocationListener {
    private static final String TAG = "GoogleLocationManager";
    private GoogleApiClient googleApiClient;
    private FusedLocationProviderApi fusedLocationProviderApi;
    /**
     * Expiration for the next request only; getLocationRequest resets it to 0.
     */
    private long expirationDuration = 0;

    public GoogleLocationManager(Context ctx) {
        super(ctx);
    }

    @Override
    protected void requestLocationUpdates() {
        setupLocationClient();
        startLocationClient();
    }

    /**
     * Interval and distance arguments are ignored; the interval comes from requestTime, which the
     * base class sets.
     */
    @Override
    protected void requestLocationUpdates(long minInterval, float minDistance) {
        requestLocationUpdates();
    }

    @Override
    protected void requestLocationUpdates(long minInterval, float minDistance, long expirationDuration) {
        this.expirationDuration = expirationDuration;
        requestLocationUpdates();
    }

    @Override
    protected boolean isLocationSourceReady() {
        return (googleApiClient != null) && googleApiClient.isConnected();
    }

    /**
     * Null unless the client is connected and fine location is granted.
     */
    @Override
    protected Location getCurrentLocation() {
        Location result = null;
        if (isLocationSourceReady()) {
            if ((ContextCompat.checkSelfPermission(LibraryApplication.context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                result = fusedLocationProviderApi.getLastLocation(googleApiClient);
            }
        }
        return result;
    }

    /**
     * Does nothing while disconnected; the client object is kept, so setupLocationClient reuses
     * it.
     */
    @Override
    protected void removeLocationUpdates() {
        if (isLocationSourceReady()) {
            fusedLocationProviderApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    private void setupLocationClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(LibraryApplication.context).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d(TAG,"DIFFERENT FAILED");
                        }
                    }).build();
        }
    }

    private void startLocationClient() {
        RequestLocationTask task = new RequestLocationTask();
        task.execute();
    }

    /**
     * connect() is asynchronous, so while not yet connected the task returns null and leaves
     * registration to onConnected.
     */
    private class RequestLocationTask extends AsyncTask<Void, Void, LocationRequest> {
        @Override
        protected LocationRequest doInBackground(Void... voids) {
            googleApiClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    Log.d(TAG,"REGISTERING FAILURE!!!");

                }
            });
            if (googleApiClient.isConnected()) {
                return getLocationRequest();
            } else {
                googleApiClient.connect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(LocationRequest locationRequest) {
            super.onPostExecute(locationRequest);
            if (locationRequest != null) {
                if (ContextCompat.checkSelfPermission(LibraryApplication.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    fusedLocationProviderApi.requestLocationUpdates(googleApiClient, locationRequest, GoogleLocationManager.this);
                }
            }
        }
    }

    /**
     * Uses requestTime as the interval, a 1000 ms fastest interval and high accuracy. An
     * expiration is set only when it exceeds 3000 ms and at most one delegate is registered: 60000
     * with one delegate expires after 60 s, and with two it never expires. Any expiration is used
     * up here.
     */
    private LocationRequest getLocationRequest() {
        LocationRequest googleRequest = LocationRequest.create();
        googleRequest.setInterval(requestTime);
        googleRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        googleRequest.setFastestInterval(1000);
        if (expirationDuration > MIN_UPDATE_INTERVAL_DEFAULT) {
            int numberOfDelegates = this.getLocationDelegates().size();

            if (numberOfDelegates <= 1) {
                googleRequest.setExpirationDuration(expirationDuration);
            }
        }
        expirationDuration = 0;
        return googleRequest;
    }

    /**
     * Requires setupLocationClient to have run; connects only when the client is neither connected
     * nor connecting.
     */
    public void connectLocationClient() {
        if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            Log.d(TAG, "waiting to connect!!!");
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.v(TAG, "Location Client connected");
        if (fusedLocationProviderApi == null) {
            fusedLocationProviderApi = LocationServices.FusedLocationApi;
        }
        if (googleApiClient == null) {
            Log.v(TAG, "Error: googleApiClient Is Null");
            return;
        }
        if (fusedLocationProviderApi == null) {
            Log.v(TAG, "Error: fusedLocationProviderApi Is Null");
            return;
        }
        // If every delegate was removed while connecting, the client disconnects instead of
        // registering.
        if (isDelegatesWaiting()) {
            LocationRequest googleRequest = getLocationRequest();
            if (ContextCompat.checkSelfPermission(LibraryApplication.context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationProviderApi.requestLocationUpdates(googleApiClient, googleRequest, this);
            }

        } else {
            Log.d(TAG, "immediately disconnect");
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.v(TAG, "Location Client disconnected by the system");
        broadcastLocationUnavailable();
    }

}
