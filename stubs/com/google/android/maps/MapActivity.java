// Stand-in for the device's Google maps library (com.google.android.maps, the maps.jar that devices with Google's apps
// carry): its presence tells the app that Google's map services are there. Nothing in the app extends or calls it.
package com.google.android.maps;

import android.app.Activity;

/**
 * This stub declares no abstract isRouteDisplayed(), which the maps library's MapActivity requires
 * every subclass to implement.
 */
public abstract class MapActivity extends Activity {
}
