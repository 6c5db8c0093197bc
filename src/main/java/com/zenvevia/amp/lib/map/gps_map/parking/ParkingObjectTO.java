/*
 * Holds a key/value pair, where getLotInfo returns the value and toString prints both.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

public class ParkingObjectTO {
	
	private String Key;
	private String Value;
	
	public String getLotInfo(){
		return Value;
	}

	@Override
	public String toString() {
		return "ParkingObjectTO [key=" + Key + ", value=" + Value + "]";
	}

}
