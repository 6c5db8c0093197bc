/*
 * Wraps the list of parking lot transfer objects, with equality and hash code based only on that
 * list.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import java.util.List;

public class ParkingArrayTO {

	private List<ParkingLotTO> parkingLots;

	public List<ParkingLotTO> getParkingLots() {
		return parkingLots;
	}

	public void setParkingLots(List<ParkingLotTO> parkingLots) {
		this.parkingLots = parkingLots;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null list hashes as 0, which gives a result of 31.
		result = prime * result
				+ ((parkingLots == null) ? 0 : parkingLots.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so an instance of a subclass is never equal.
		if (getClass() != obj.getClass())
			return false;
		ParkingArrayTO other = (ParkingArrayTO) obj;
		if (parkingLots == null) {
			if (other.parkingLots != null)
				return false;
		} else if (!parkingLots.equals(other.parkingLots))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ParkingArrayTO [parkingLots=" + parkingLots + "]";
	}
	
}
