package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationMarkersTest
{
	/** The locations' markers go on the Google map hidden, are shown and hidden together, a tap on a marker's window
	 * reports its location's item id, and removing them takes all of them off the map. */
	@Test
	public void locationMarkersAreShownHiddenRoutedAndRemoved()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		// A one-element array, because the anonymous listener cannot assign a local variable.
		final int[] tapped = { 0 };
		GoogleMapController controller = new GoogleMapController();
		controller.setListener(new MapController.MapControllerListener() {
			public void onMapInitialized() { }
			public boolean onMarkerClick(MapMarker mapMarker) { return false; }
			public void infoWindowClicked(MapMarker mapMarker, MarkerInfoMap.MarkerInfo info) { tapped[0] = info.getMarkerId(); }
		});
		// mapIsVisible adds a MapView as the container's first child, and the test takes the
		// GoogleMap from it.
		controller.mapIsVisible(container, activity);
		final GoogleMap[] map = new GoogleMap[1];
		((MapView) container.getChildAt(0)).getMapAsync(m -> map[0] = m);
		// getMapAsync delivers its callback on the main looper; idling runs it so map[0] is set
		// before use.
		shadowOf(Looper.getMainLooper()).idle();

		LocationMarkers markers = new LocationMarkers(controller, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// With false the markers are added hidden; the last AmpLocation argument is the id a tap
		// reports, here 3 and 8.
		markers.addMarkers(Arrays.asList(new AmpLocation("Hall", 45.5f, -73.5f, 3), new AmpLocation("Gate", 45.6f, -73.6f, 8)), false);
		// The markers are listed in the order they were added.
		List<Marker> onMap = map[0].getMarkers();
		assertEquals(2, onMap.size());
		assertEquals("Gate", onMap.get(1).getTitle());
		// The location holds a float, so -73.6f differs from -73.6 by a few millionths, hence the
		// 1e-5 tolerance.
		assertEquals(-73.6, onMap.get(1).getPosition().longitude, 1e-5);
		assertFalse(onMap.get(0).isVisible() || onMap.get(1).isVisible());

		markers.setAllVisible();
		assertTrue(onMap.get(0).isVisible() && onMap.get(1).isVisible());
		// A click on the info window reaches the controller's listener with that marker's info.
		map[0].clickInfoWindow(onMap.get(1));
		assertEquals(8, tapped[0]);
		markers.setAllInvisible();
		assertFalse(onMap.get(0).isVisible());

		markers.removeMarkers();
		// Removal empties both the map and the LocationMarkers' own list.
		assertTrue(map[0].getMarkers().isEmpty());
		assertTrue(markers.isEmpty());
	}
}
