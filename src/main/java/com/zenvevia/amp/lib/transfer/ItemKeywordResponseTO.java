package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class ItemKeywordResponseTO extends AbstractResponseTO
{
	private List<ItemKeywordTO> addedOrUpdated;

	@Override
	public List<ItemKeywordTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name.
		return new ItemKeywordTO().getRevisionName();
	}
}
