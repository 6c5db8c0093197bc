// Stand-in for org.altbeacon.beacon.BeaconManager (AltBeacon library): no radio here; ranging reports what a test feeds.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconManager {
	private static BeaconManager instance;
	private final List<BeaconConsumer> consumers = new ArrayList<BeaconConsumer>();
	private final Set<Region> monitoredRegions = new HashSet<Region>();
	private final Set<Region> rangedRegions = new HashSet<Region>();
	private RangeNotifier rangeNotifier;

	public static synchronized BeaconManager getInstanceForApplication(Context context) {
		if (instance == null) {
			instance = new BeaconManager();
		}
		return instance;
	}

	/** Keeps the consumer and reports the (local) service as connected. */
	public void bind(BeaconConsumer consumer) {
		if (!consumers.contains(consumer)) {
			consumers.add(consumer);
		}
		consumer.onBeaconServiceConnect();
	}

	public void unbind(BeaconConsumer consumer) {
		consumers.remove(consumer);
	}

	public boolean isBound(BeaconConsumer consumer) {
		return consumers.contains(consumer);
	}

	/** No scanning here, so there is no background scan rate to switch to. */
	public void setBackgroundMode(boolean backgroundMode) {
	}

	public void setRangeNotifier(RangeNotifier notifier) {
		rangeNotifier = notifier;
	}

	public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
		monitoredRegions.add(region);
	}

	public void startRangingBeaconsInRegion(Region region) throws RemoteException {
		rangedRegions.add(region);
	}

	/** Test hook: reports the beacons to the range notifier when the region is being ranged. */
	public void feedRangingForTest(Region region, Collection<Beacon> beacons) {
		if (rangeNotifier != null && rangedRegions.contains(region)) {
			rangeNotifier.didRangeBeaconsInRegion(beacons, region);
		}
	}
}
