package com.zenvevia.amp.lib.challenge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.InMemoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChallengeObjectiveManagerTest
{
	private String checkInAt(double latitude, double longitude)
	{
		LocationManager locationManager = (LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE);
		// The check reads the GPS provider's last known fix, so the provider is enabled and the
		// fix is set here.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Item objective = new Item();
		// Must match the ItemId of the Location row the test inserts.
		objective.putItemExtraProperty("RequiredLocationItemId", "5");
		// Radius in feet, per the test's description.
		objective.putItemExtraProperty("LocationUnlockRadius", "300");
		return ChallengeObjectiveManager.checkGPSTracker(LibraryApplication.context, objective, "test");
	}

	/** A GPS check-in passes within the objective's unlock radius (in feet) of its location, and fails outside it. */
	@Test
	public void gpsCheckInPassesOnlyWithinTheUnlockRadius() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		// Serves the Location query with a table created fresh for this test.
		InMemoryDatabase mem = InMemoryDatabase.install();
		mem.db.execSQL("CREATE TABLE Location (ItemId INTEGER, Latitude REAL, Longitude REAL, Name TEXT)");
		mem.db.execSQL("INSERT INTO Location VALUES (5, 36.6, -121.9, 'Kelp Forest')");

		// 0.0002° of latitude is about 22 m, or 73 ft, inside 300 ft. 0.001° is about 111 m, or
		// 365 ft, outside it.
		assertEquals("PASSED", checkInAt(36.6002, -121.9));
		assertEquals("FAILED", checkInAt(36.601, -121.9));
	}
}
