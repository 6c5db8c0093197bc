// Stand-in for org.altbeacon.beacon.Identifier (AltBeacon library): one beacon id part (UUID, major or minor).
package org.altbeacon.beacon;

public class Identifier {
	private final String value;

	private Identifier(String value) {
		this.value = value;
	}

	public static Identifier parse(String s) {
		return new Identifier(s.trim().toLowerCase());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Identifier && value.equals(((Identifier) o).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
