package com.zenvevia.amp.lib.datacollection;

/**
 * A validator of a data collection field: its Type (EmailValidator, Numeric, RangeValidator)
 * and, for a range, the Min and Max allowed.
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
