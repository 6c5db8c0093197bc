package com.zenvevia.amp.lib.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AmpBeaconManagerTest
{
	/**
	 * Rows below identify a beacon as this UUID, major 1 and its minor, joined by "-".
	 */
	private static final String UUID = "4D55CFE7-041F-4A17-971A-47AD9685EFAC";

	/** The beacon library reports a scan cycle's beacon, its distance from the signal's strength at 1 m (txPower) and here (rssi). */
	private Notification range(int rssi, int minor)
	{
		NotificationManager manager = (NotificationManager) LibraryApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cleared first so a notification left from an earlier call isn't mistaken for one from
		// this call.
		manager.cancelAll();
		// An rssi equal to the txPower of -59 puts the beacon at the 1 m reference distance. The
		// test expects that to match "Near" but not "Immediate".
		Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("1").setId3(String.valueOf(minor)).setTxPower(-59).setRssi(rssi).build();
		BeaconManager beaconManager = BeaconManager.getInstanceForApplication(LibraryApplication.context);
		// Needs ranging already started by initBeacons, or there is no ranged region.
		Region region = beaconManager.getRangedRegions().iterator().next();
		// Every registered notifier is fed the beacon directly, standing in for a scan cycle.
		for (RangeNotifier notifier : beaconManager.getRangingNotifiers())
		{
			notifier.didRangeBeaconsInRegion(Arrays.asList(beacon), region);
		}
		// Notification work posted to the main looper runs before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(manager).getNotification(45211);
	}

	/** With beacon management on, the home activity's ranging notifies the content of an enabled notification row whose
	 * proximity matches: a "Once" beacon a single time, an "EveryTime" one again after the minimum time between beacon
	 * events, not within it; a disabled row or another proximity gives nothing. */
	@Test
	public void rangedBeaconsNotifyTheirContentAsTheirFrequencySays() throws Exception
	{
		DatabaseService db = DatabaseManager.getMainDatabase();
		// Held while writing to the shared main database, and always released in the finally.
		db.lock();
		try
		{
			// The minimum time is set to 1 so the 1300 ms sleeps below are enough to pass it.
			db.execSQL("INSERT INTO AppDomainSettings (Name, Value) VALUES ('EnableBeaconManagement', 'true'), ('MinimumTimeBetweenBeaconEvents', '1')");
			// Minors 1 to 4: a Near "Once" row, an any-proximity "EveryTime" row, a disabled row,
			// and an Immediate-only row.
			db.execSQL("INSERT INTO BeaconNotifications (BeaconIdentifier, BeaconName, Deleted, Enabled, MessageContent, Proximity, TargetPath, TriggerFrequency) VALUES "
					+ "('" + UUID + "-1-1', 'Gate', 'false', 'true', 'Welcome at the gate', 'Near', '/1/12/', 'Once'), "
					+ "('" + UUID + "-1-2', 'Shop', 'false', 'true', 'Shop sale', 'AnyProximity', '/7', 'EveryTime'), "
					+ "('" + UUID + "-1-3', 'Desk', 'false', 'false', 'Closed desk', 'AnyProximity', '/8', 'EveryTime'), "
					+ "('" + UUID + "-1-4', 'Stage', 'false', 'true', 'On stage', 'Immediate', '/9', 'EveryTime')");
		}
		finally
		{
			db.unlock();
		}
		// Loads the settings just inserted, so it must come after the inserts.
		LibraryApplication.populateAppDomainSettings();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().initBeacons();
		shadowOf(Looper.getMainLooper()).idle();
		home.pause();

		assertNull(range(-59, 3));
		assertNull(range(-59, 4));
		Notification gate = range(-59, 1);
		assertEquals("Welcome at the gate", gate.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Target path "/1/12/" must open item 12.
		assertEquals(12, shadowOf(gate.contentIntent).getSavedIntent().getIntExtra("ItemIdToLoad", 0));
		// The Shop row matches, but this comes within the minimum time after the Gate event, so
		// nothing is shown.
		assertNull(range(-59, 2));
		Thread.sleep(1300);
		// Past the minimum time, a "Once" beacon still never notifies a second time.
		assertNull(range(-59, 1));
		// At -85 the beacon is farther than 1 m, which still matches "AnyProximity".
		assertNotNull(range(-85, 2));
		assertNull(range(-85, 2));
		Thread.sleep(1300);
		assertEquals("Shop sale", range(-85, 2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
