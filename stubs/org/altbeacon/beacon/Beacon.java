// Stand-in for org.altbeacon.beacon.Beacon (AltBeacon library): a detected beacon, made by a test that feeds ranging.
package org.altbeacon.beacon;

import java.util.Arrays;
import java.util.List;

public class Beacon {
	private final List<Identifier> identifiers;
	private final double distance;

	public Beacon(double distance, Identifier... identifiers) {
		this.distance = distance;
		this.identifiers = Arrays.asList(identifiers);
	}

	public List<Identifier> getIdentifiers() {
		return identifiers;
	}

	public Identifier getId1() {
		return identifiers.get(0);
	}

	public Identifier getId2() {
		return identifiers.get(1);
	}

	public Identifier getId3() {
		return identifiers.get(2);
	}

	public double getDistance() {
		return distance;
	}
}
