package com.zenvevia.amp.lib.transfer;

/**
 * One entry of the maxrevisions service: the service name and its latest revision.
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
