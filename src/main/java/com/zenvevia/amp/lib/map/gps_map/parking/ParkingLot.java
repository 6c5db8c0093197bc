/*
 * Holds one lot's state as the parking map plugin uses it. It can be built from a ParkingLotTO,
 * from JSON, from explicit values, or as a default.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingLot {
	
	int itemId;
	int percentFull;
	private String type;
	private boolean enabled;
	public String getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getRank() {
		return rank;
	}

	private int rank;

	/**
	 * Leaves type null and enabled false, so getParkingStatus returns null for such a lot.
	 */
	public ParkingLot(int percent, int id){
		this.percentFull = percent;
		this.itemId = id;
	}
	
	/**
	 * This default is used when no lot data matches an item. It is enabled with type none, so it
	 * is drawn and its status snippet is null.
	 */
	public ParkingLot(){
		this.percentFull = -1;
		this.enabled = true;
		this.itemId = 0;
		this.type = AdvancedParkingMapPlugin.NO_TYPE;
	}
	
	/**
	 * Reads only percentFull and itemId, and getInt throws JSONException when either key is
	 * missing.
	 */
	public ParkingLot(JSONObject obj) throws JSONException{
		this.percentFull = obj.getInt("percentFull");
		this.itemId = obj.getInt("itemId");
	}

	
	public ParkingLot(ParkingLotTO parkingLotTO) {
		this.itemId = (int) parkingLotTO.getItemId();
		this.percentFull = parkingLotTO.getPercentFull();
		this.type = parkingLotTO.getType();
		this.enabled = parkingLotTO.isEnabled();
		this.rank = parkingLotTO.getRank();
	}

	public int getPercentFull() {
		return percentFull;
	}

	public void setPercentFull(int percentFull) {
		this.percentFull = percentFull;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@Override
	public String toString() {
		return "ParkingLot [itemId=" + itemId + ", percentFull=" + percentFull
				+ ", type=" + type + ", enabled=" + enabled + ", rank=" + rank
				+ "]";
	}

}
