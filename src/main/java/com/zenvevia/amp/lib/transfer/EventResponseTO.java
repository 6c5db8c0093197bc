package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class EventResponseTO extends AbstractResponseTO
{
	private List<EventTO> addedOrUpdated;

	@Override
	public List<EventTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name, so the name is kept in one
		// place.
		return new EventTO().getRevisionName();
	}
}
