package com.zenvevia.amp.lib.transfer;

/**
 * A key with its highest revision number. The value is 0 when absent.
 */
public class MaxRevisionTO
{
	private String key;
	private int value;

	public String getKey()
	{
		return key;
	}

	public int getValue()
	{
		return value;
	}
}
