package com.zenvevia.amp.lib.datacollection;

/**
 * Nothing in this class sets its fields; unset min and max read as 0.
 */
public class DataCollectionValidatorTO {

	private String type;
	private double min;
	private double max;

	public String getType() {
		return type;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
