package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class LocationResponseTO extends AbstractResponseTO
{
	private List<LocationTO> addedOrUpdated;

	@Override
	public List<LocationTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name.
		return new LocationTO().getRevisionName();
	}
}
