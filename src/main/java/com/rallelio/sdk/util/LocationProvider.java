package com.rallelio.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationProvider {

    /** A fix older than this loses to a more accurate one. */
    private static final long FRESH_MILLIS = 2 * 60 * 1000;

    private final LocationManager mLocationManager;

    public LocationProvider(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return the best last known location (the newest, or the more accurate of fixes close in time), or null.
     */
    public Location getBestLocation() {
        // With no location service this returns null rather than failing.
        if (mLocationManager == null) {
            return null;
        }
        Location best = null;
        // Only enabled providers are read. A provider we lack permission for is skipped.
        for (String provider : mLocationManager.getProviders(true)) {
            Location location;
            try {
                location = mLocationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                continue;
            }
            if (location != null && isBetter(location, best)) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Fixes more than two minutes apart go to the newer one. Closer fixes go to the smaller
     * accuracy radius, and a tie keeps best. E.g. a fix 90 s newer at 20 m beats one at 50 m, and
     * a fix 150 s older always loses.
     */
    static boolean isBetter(Location location, Location best) {
        if (best == null) {
            return true;
        }
        long newer = location.getTime() - best.getTime();
        if (newer > FRESH_MILLIS) {
            return true;
        }
        if (newer < -FRESH_MILLIS) {
            return false;
        }
        return location.getAccuracy() < best.getAccuracy();
    }
}
