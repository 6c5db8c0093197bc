/*
 * Carries one lot's data as received, with value equality over all five fields. ParkingLot copies
 * it.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

public class ParkingLotTO {

	/**
	 * ParkingLot narrows this to int, which keeps only the low 32 bits.
	 */
	private long itemId;
	private int percentFull;
	private String type;
	private boolean enabled;
	private int rank;

	public long getItemId() {
		return itemId;
	}

	public int getPercentFull() {
		return percentFull;
	}

	public String getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getRank() {
		return rank;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the same values Boolean.hashCode uses.
		result = prime * result + (enabled ? 1231 : 1237);
		// Folds the long id into an int by XORing its high and low halves, as Long.hashCode does.
		result = prime * result + (int) (itemId ^ (itemId >>> 32));
		result = prime * result + percentFull;
		result = prime * result + rank;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ParkingLotTO other = (ParkingLotTO) obj;
		if (enabled != other.enabled)
			return false;
		if (itemId != other.itemId)
			return false;
		if (percentFull != other.percentFull)
			return false;
		if (rank != other.rank)
			return false;
		// Two null types are equal, and a null type never equals a non-null one.
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ParkingLotTO [itemId=" + itemId + ", percentFull=" + percentFull
				+ ", type=" + type + ", enabled=" + enabled + ", rank=" + rank
				+ "]";
	}

	
}
