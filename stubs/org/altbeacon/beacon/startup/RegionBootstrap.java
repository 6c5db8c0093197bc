// Stand-in for org.altbeacon.beacon.startup.RegionBootstrap (AltBeacon library): tells its notifier of region entry only when a test feeds it.
package org.altbeacon.beacon.startup;

import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionBootstrap {
	private static final List<RegionBootstrap> active = new ArrayList<RegionBootstrap>();
	private final BootstrapNotifier notifier;
	private final Region region;

	public RegionBootstrap(BootstrapNotifier notifier, Region region) {
		this.notifier = notifier;
		this.region = region;
		synchronized (active) {
			active.add(this);
		}
	}

	/** Test hook: calls didEnterRegion on every bootstrap watching this region. */
	public static void feedEnterRegionForTest(Region region) {
		List<RegionBootstrap> copy;
		synchronized (active) {
			copy = new ArrayList<RegionBootstrap>(active);
		}
		for (RegionBootstrap b : copy) {
			if (b.region.equals(region)) {
				b.notifier.didEnterRegion(region);
			}
		}
	}
}
