package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class LookupResponseTO extends AbstractResponseTO
{
	private List<LookupTO> addedOrUpdated;

	@Override
	public List<LookupTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name.
		return new LookupTO().getRevisionName();
	}
}
