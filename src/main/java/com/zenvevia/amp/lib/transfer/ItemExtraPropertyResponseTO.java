package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class ItemExtraPropertyResponseTO extends AbstractResponseTO
{
	private List<ItemExtraPropertyTO> addedOrUpdated;

	@Override
	public List<ItemExtraPropertyTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name.
		return new ItemExtraPropertyTO().getRevisionName();
	}
}
