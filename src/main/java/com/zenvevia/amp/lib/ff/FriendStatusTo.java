/*
 * Holds one friend's reported latitude, longitude, log time and name; toString prints all four
 * fields in a bracketed list.
 */
package com.zenvevia.amp.lib.ff;

public class FriendStatusTo {
	
	private double latitude;
	private String logTime;
	private double longitude;
	private String name;
	
	public double getLatitude() {
		return latitude;
	}
	public String getLogTime() {
		return logTime;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	@Override
	public String toString() {
		return "FriendStatusTo [latitude=" + latitude + ", logTime=" + logTime
				+ ", longitude=" + longitude + ", name=" + name + "]";
	}
	
}
