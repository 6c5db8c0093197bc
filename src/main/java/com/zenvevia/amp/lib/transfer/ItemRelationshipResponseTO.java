package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class ItemRelationshipResponseTO extends AbstractResponseTO
{
	private List<ItemRelationshipTO> addedOrUpdated;

	@Override
	public List<ItemRelationshipTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name.
		return new ItemRelationshipTO().getRevisionName();
	}
}
