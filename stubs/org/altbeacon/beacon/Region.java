// Stand-in for org.altbeacon.beacon.Region (AltBeacon library): a named set of beacon ids to monitor or range.
package org.altbeacon.beacon;

public class Region {
	private final String uniqueId;
	private final Identifier id1, id2, id3;

	public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
		this.uniqueId = uniqueId;
		this.id1 = id1;
		this.id2 = id2;
		this.id3 = id3;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Region && uniqueId.equals(((Region) o).uniqueId);
	}

	@Override
	public int hashCode() {
		return uniqueId.hashCode();
	}

	@Override
	public String toString() {
		return uniqueId + " id1: " + id1 + " id2: " + id2 + " id3: " + id3;
	}
}
