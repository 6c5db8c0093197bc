/*
 * Keeps a list of AmpLocationListener delegates and drives a concrete location source that
 * subclasses supply through the abstract request, remove, readiness and current-location hooks.
 * Registering a delegate starts updates and pushes the best known fix at once. Removing the last
 * delegate stops the source. Subclasses feed each new fix into onLocationChanged, which caches it,
 * can post it once to the server on a background task, and passes it to the delegates. Lookups of
 * the last location prefer the live source and fall back to the system's last known GPS, network
 * or passive fix, asking for permission when an activity is given.
 */
package com.zenvevia.amp.lib.locations;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.messaging.Messaging;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class AmpLocationManager {
    private static final String TAG = "AmpLocationManager";
    /**
     * Filled by the application component in the constructor; it supplies the base URL that
     * SendLocationTask posts to.
     */
    @Inject
    HostProvider hostProvider;

    public Context getContext() {
        return mCtx;
    }

    /**
     * Created on the first registration by addLocationDelegate and null until then, which several
     * methods check for.
     */
    private List<AmpLocationListener> locationDelegates;
    /**
     * When set, the next non-null fix stops updates after it is delivered; onLocationChanged
     * clears the flag first.
     */
    private boolean scheduleRemoveUpdate;
    /**
     * Most recent fix, written by onLocationChanged and by every getLastLocation lookup.
     */
    private Location lastLocation;
    /**
     * One-shot flag: set by scheduleSendLocationToServer and cleared by the next non-null fix,
     * which starts the send.
     */
    private boolean sendToServer;
    private Context mCtx;
    /**
     * Wall-clock millis of the last send attempt, set before the request, so it changes even when
     * sending fails.
     */
    private long lastLocationUpdateTime;
    /**
     * Interval in ms from the latest new registration; subclasses read it when they build their
     * platform request.
     */
    protected long requestTime;

    /**
     * Posts one location to the data service off the main thread; only params[0] is sent.
     */
    protected class SendLocationTask extends AsyncTask<Location, Void, Void> {

        private static final String SEND_LOCATION_URL_EXT = "location.svc/currentlocation";

        @Override
        protected Void doInBackground(Location... params) {

            lastLocationUpdateTime = System.currentTimeMillis();
            Location location = params[0];
            // The URL is the data service base with the fixed path appended and no separator
            // added.
            final String url = hostProvider.getDataServiceUrl() + SEND_LOCATION_URL_EXT;
            Log.d(TAG, "SendLocationTask send loc url is " + url + "--getGcmDeviceId=" + Messaging.getGcmDeviceId());
            // Device id and registration id come from Messaging, and the provider name becomes the
            // location type.
            LocationTO to = new LocationTO(location.getAccuracy(), Messaging.getGcmDeviceId(), location.getLatitude(), location.getLongitude(), location.getProvider(),
                    AppDomain.getAppDomainID(), Messaging.getRegistrationId());
            HttpAmpService svc = new HttpAmpService(url);
            // Only the response status is checked; a failure is logged and not retried.
            svc.sendRequestOnly(to);
            if (svc.isSuccess()) {
                Log.d(TAG, "sent location successfully at:" + lastLocationUpdateTime);
            } else {
                Log.d(TAG, "could not send location:" + svc.getResponseStatus());
            }

            return null;
        }

    }

    public static final float MIN_UPDATE_DISTANCE_DEFAULT = 1;
    /**
     * Defaults applied by the constructor: 3000 ms between updates and a distance of 1.
     */
    public static final long MIN_UPDATE_INTERVAL_DEFAULT = 3000l;
    private long minUpdateInterval;
    private float minUpdateDistance;

    /**
     * Injection needs LibraryApplication.context to implement HasApplicationComponent, or the cast
     * throws ClassCastException.
     */
    public AmpLocationManager(Context ctx) {
        setContext(ctx);
        ((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);
        minUpdateInterval = MIN_UPDATE_INTERVAL_DEFAULT;
        minUpdateDistance = MIN_UPDATE_DISTANCE_DEFAULT;
    }

    /**
     * Returns true only when the delegate was not already present (by equals), so
     * requestLocationUpdates ignores a repeated registration of the same listener.
     */
    protected boolean addLocationDelegate(AmpLocationListener delegate) {
        if (locationDelegates == null) {
            locationDelegates = new ArrayList<AmpLocationListener>();
        }
        boolean result = false;
        synchronized (locationDelegates) {
            if (!locationDelegates.contains(delegate)) {
                locationDelegates.add(delegate);
                result = true;
            }
        }
        return result;
    }

    /**
     * The provider flags are ignored; updates use 10000 ms and distance 0.
     */
    @Deprecated
    public void requestLocationUpdates(AmpLocationListener delegate, boolean requestGps, boolean requestNetwork) {
        requestLocationUpdates(delegate, 10000, 0);
    }

    /**
     * The provider flags are ignored and the call maps to the three-argument form.
     */
    @Deprecated
    public void requestLocationUpdates(AmpLocationListener delegate, long time, float distance, boolean requestGps,
                                       boolean requestNetwork) {
        requestLocationUpdates(delegate, time, distance);
    }

    /**
     * Uses the configured interval and distance, which start at 3000 ms and 1.
     */
    public void requestLocationUpdates(AmpLocationListener delegate) {
        requestLocationUpdates(delegate, minUpdateInterval, minUpdateDistance);
    }

    public void requestLocationUpdates(AmpLocationListener delegate, long time, float distance) {
        requestLocationUpdates(delegate, time, distance, 0);
    }

    /**
     * Does nothing for a delegate that is already registered. Otherwise it records the interval in
     * requestTime and asks the subclass to start with the given expiration. It then routes
     * getLastLocation() through onLocationChanged, so every delegate, the new one included, gets
     * the best known fix at once; a null result is only logged.
     */
    public void requestLocationUpdates(AmpLocationListener delegate, long time, float distance, long expirationDuration) {
        boolean added = addLocationDelegate(delegate);
        if (added) {
            requestTime = time;
            requestLocationUpdates(time, distance, expirationDuration);
            onLocationChanged(getLastLocation());
        }
    }

    /**
     * Returns the live list, or null before the first registration; code that iterates it shares
     * it with the synchronized blocks here.
     */
    public List<AmpLocationListener> getLocationDelegates() {
        return locationDelegates;
    }

    /**
     * True once at least one delegate is registered; false while the list is null or empty.
     */
    public boolean isDelegatesWaiting() {
        if (getLocationDelegates() != null && getLocationDelegates().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the list without every entry equal to delegate, holding the list's lock. When no
     * delegates remain and the source is ready, updates are stopped; if the source is not ready,
     * that stop is skipped. A list that is already empty, with a ready source, also stops updates.
     */
    protected void removeDelegate(AmpLocationListener delegate) {

        if ((locationDelegates == null || locationDelegates.size() == 0)
                && isLocationSourceReady()) {
            removeLocationUpdates();
        } else {
            List<AmpLocationListener> delegatesToAddAgain = new ArrayList<AmpLocationListener>();
            if (locationDelegates != null && locationDelegates.size() > 0) {
                synchronized (locationDelegates) {
                    for (AmpLocationListener currDelegate : locationDelegates) {
                        if (!currDelegate.equals(delegate)) {
                            delegatesToAddAgain.add(currDelegate);
                        }
                    }
                    locationDelegates.clear();
                    locationDelegates.addAll(delegatesToAddAgain);
                }
                if (locationDelegates.size() == 0 && this.isLocationSourceReady()) {
                    removeLocationUpdates();
                }
            }
        }
    }

    public void removeUpdates(AmpLocationListener delegate) {
        removeDelegate(delegate);
    }

    /**
     * Iterates a copy, so a delegate can remove itself inside its callback without breaking the
     * loop.
     */
    protected void sendLocationToDelegates(Location location) {
        List<AmpLocationListener> delegateCopy = new ArrayList<AmpLocationListener>(locationDelegates);
        for (AmpLocationListener delegate : delegateCopy) {
            delegate.onLocationChanged(location);
        }
    }

    /**
     * Notifies from a snapshot while holding the list lock; the list must already exist.
     */
    protected void broadcastLocationUnavailable() {
        synchronized (locationDelegates) {
            for (AmpLocationListener delegate : new ArrayList<AmpLocationListener>(locationDelegates)) {
                delegate.onLocationSourceUnavailable();
            }
        }
    }

    /**
     * Only the next non-null fix is sent; call again to send another.
     */
    public void scheduleSendLocationToServer() {
        sendToServer = true;
    }

    /**
     * Subclass hooks: start updates with default, interval-and-distance or expiring parameters;
     * stop them; report whether the source can serve fixes now; and return its current fix or
     * null.
     */
    protected abstract void requestLocationUpdates();

    protected abstract void requestLocationUpdates(long minInterval, float minDistance);

    protected abstract void requestLocationUpdates(long minInterval, float minDistance, long expiration);

    protected abstract void removeLocationUpdates();

    protected abstract boolean isLocationSourceReady();

    protected abstract Location getCurrentLocation();

    /**
     * Wraps the best known fix as an AmpLocation labelled "Current Location", narrowing latitude
     * and longitude to float, which keeps about seven significant digits. Returns null when no fix
     * is found.
     */
    public AmpLocation getMyAmpLocation(Activity activity) {
        AmpLocation loc = null;
        final Location lastLocation = getLastLocation(activity);
        if (lastLocation != null) {
            loc = new AmpLocation("Current Location", (float) lastLocation.getLatitude(),
                    (float) lastLocation.getLongitude(), 0);
        }
        return loc;
    }

    /**
     * Passing a fresh Location with provider "none" forces the lookup in getLastLocation(Location,
     * Activity) on every call.
     */
    public Location getLastLocation(Activity activity) {
        Location loc = new Location("none");
        return getLastLocation(loc, activity);
    }

    public Location getLastLocation(AppCompatActivity activity) {
        Location loc = new Location("none");
        return getLastLocation(loc, activity);
    }

    public Location getLastLocation() {
        Location loc = new Location("none");
        return getLastLocation(loc, null);
    }

    /**
     * A supplied location comes back unchanged unless it is null, sits at exactly 0,0 or has
     * provider "none"; for example, a "gps" fix at 0,0 counts as missing. A missing fix is taken
     * from the live source when it is ready, else from getLastKnownLocation. Either way it
     * overwrites lastLocation, which may become null.
     */
    public Location getLastLocation(Location myLocation, Activity activity) {
        if (myLocation == null || (myLocation.getLatitude() == 0 && myLocation.getLongitude() == 0)
                || myLocation.getProvider().equalsIgnoreCase("none")) {
            if (isLocationSourceReady()) {
                this.lastLocation = getCurrentLocation();
                if (lastLocation != null) {
                    myLocation = lastLocation;
                    return myLocation;
                }
            }
            this.lastLocation = getLastKnownLocation(activity);
            myLocation = lastLocation;
        }
        return myLocation;
    }

    /**
     * Tries the GPS, then network, then passive providers, but only when the application context
     * holds fine location. Without that permission it returns null. On API 23 or later, with an
     * activity, it also asks for fine and coarse access with request code 102; the answer arrives
     * in that activity's permission callback.
     */
    private Location getLastKnownLocation(Activity activity) {
        Location result = null;
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        final int PERMISSION_REQUEST_CODE_LOCATION = 102;

        if (ContextCompat.checkSelfPermission(LibraryApplication.context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            result = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (result == null) {
                result = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (result == null) {
                result = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_CODE_LOCATION);
            }
        }

        return result;
    }

    /**
     * The provider argument is ignored; this is the same lookup as getLastLocation(activity).
     */
    public Location getLastKnownLocation(String locationProvider, Activity activity) {
        return getLastLocation(activity);
    }


    public Location getLastKnownLocation(String locationProvider, AppCompatActivity activity) {
        return getLastLocation(activity);
    }

    /**
     * Returns fixed coordinates with provider "none", so getLastLocation would treat them as
     * missing.
     */
    public static Location getFakeLocation() {
        Location fakeLoc = new Location("none");
        fakeLoc.setLatitude(51.53527);
        fakeLoc.setLongitude(-0.1551);
        return fakeLoc;
    }

    @SuppressWarnings("unused")
    public boolean gpsEnabled() {
        return ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True when GPS or network is enabled; the passive provider is not counted.
     */
    public boolean locationEnabled() {
        LocationManager locationManager = ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A null argument resolves to the AppCompatActivity overload, so no permission prompt can
     * appear; the lookup also refreshes lastLocation.
     */
    public boolean haveALocation() {
        Location loc = getLastLocation(null);
        return loc != null;
    }

    public long getLastLocationUpdateTime() {
        return lastLocationUpdateTime;
    }

    /**
     * Subclasses call this with each fix, and null fixes are ignored. A pending server send is
     * cleared before its task starts, so each request sends only once. If no delegate list exists
     * at all, the source is stopped at once.
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            Log.v(TAG, "onLocationChanged: location == null");
        } else {
            this.lastLocation = location;
            if (sendToServer) {
                sendToServer = false;
                SendLocationTask task = new SendLocationTask();
                task.execute(location);
            }
            if (locationDelegates != null) {
                sendLocationToDelegates(location);
                if (scheduleRemoveUpdate) {
                    scheduleRemoveUpdate = false;
                    removeLocationUpdates();
                }
            } else {
                removeLocationUpdates();
            }
        }
    }

    @SuppressWarnings("unused")
    public void setContext(Context mCtx) {
        this.mCtx = mCtx;
    }

    @SuppressWarnings("unused")
    public long getMinUpdateInterval() {
        return minUpdateInterval;
    }

    /**
     * Negative values are ignored, so setMinUpdateInterval(-5) keeps the previous interval; the
     * value applies to later registrations made without an explicit interval.
     */
    public void setMinUpdateInterval(long minUpdateInterval) {
        if (minUpdateInterval >= 0) {
            this.minUpdateInterval = minUpdateInterval;
        }
    }

    @SuppressWarnings("unused")
    public float getMinUpdateDistance() {
        return minUpdateDistance;
    }

    /**
     * Negative distances are ignored; zero is accepted.
     */
    public void setMinUpdateDistance(float minUpdateDistance) {
        if (minUpdateDistance >= 0f) {
            this.minUpdateDistance = minUpdateDistance;
        }
    }
}
