package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The jobs that use the served packages (beacon library, staggered grid, page indicator, circular progress bar, metadata extractor). */
@RunWith(RobolectricTestRunner.class)
public class MRNServedPackagesTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	/** Beacon.svc's notifications reach the app; a ranged beacon that matches one shows its message and the sighting is logged. */
	@Test
	public void rangedBeaconShowsItsNotificationAndLogsTheSighting() throws Exception
	{
		app.setting("EnableBeaconManagement", "true");
		app.write("beaconnotifications.json", "[{\"BeaconIdentifier\": \"4D55CFE7-041F-4A17-971A-47AD9685EFAC-7-21\", \"BeaconName\": \"Gate\", "
				+ "\"Deleted\": \"false\", \"Enabled\": \"true\", \"Manufacturer\": \"Estimote\", \"MessageContent\": \"Welcome at the north gate\", "
				+ "\"Proximity\": \"AnyProximity\", \"Revision\": 3, \"TargetPath\": \"/1/\", \"TriggerFrequency\": \"EveryTime\"}]");
		app.launch();

		// the radio's report of one scan cycle, as the beacon library hands it to the ranging notifiers
		Beacon beacon = new Beacon.Builder().setId1("4d55cfe7-041f-4a17-971a-47ad9685efac").setId2("7").setId3("21").setTxPower(-59).setRssi(-60).build();
		BeaconManager beaconManager = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
		Region region = beaconManager.getRangedRegions().iterator().next();
		for (RangeNotifier notifier : beaconManager.getRangingNotifiers())
		{
			notifier.didRangeBeaconsInRegion(Arrays.asList(beacon), region);
		}
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> shown = Launcher.texts(dialog.getWindow().getDecorView());
		assertTrue(shown.toString(), dialog.isShowing() && shown.contains("Welcome at the north gate"));
		String sent = "";
		for (long end = System.currentTimeMillis() + 10000; !sent.contains("\"major\\\":7") && System.currentTimeMillis() < end; Thread.sleep(100))
		{
			LaunchedApp.settle(100);
			sent = app.submitted("beacon-logging.example", "uat");
		}
		assertTrue(sent, sent.contains("4D55CFE7-041F-4A17-971A-47AD9685EFAC") && sent.contains("\"minor\\\":21"));
	}
}
