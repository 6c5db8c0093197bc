package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class ItemResponseTO extends AbstractResponseTO
{
	private List<ItemTO> addedOrUpdated;

	@Override
	public List<ItemTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name.
		return new ItemTO().getRevisionName();
	}
}
