/*
 * Callbacks a location source uses to deliver fixes or report losing them.
 */
package com.zenvevia.amp.lib.locations;

import android.location.Location;

public interface AmpLocationListener{
    public void onLocationChanged(Location location);
    public void onLocationSourceUnavailable();
}
