package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class ItemLocationResponseTO extends AbstractResponseTO
{
	private List<ItemLocationTO> addedOrUpdated;

	@Override
	public List<ItemLocationTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name, here "RevisionNumber".
		return new ItemLocationTO().getRevisionName();
	}
}
