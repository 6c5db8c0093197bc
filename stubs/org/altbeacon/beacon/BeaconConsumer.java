// Stand-in for org.altbeacon.beacon.BeaconConsumer (AltBeacon library).
package org.altbeacon.beacon;

public interface BeaconConsumer {
	void onBeaconServiceConnect();
}
