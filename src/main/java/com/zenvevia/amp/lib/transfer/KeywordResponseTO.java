package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class KeywordResponseTO extends AbstractResponseTO
{
	private List<KeywordTO> addedOrUpdated;

	@Override
	public List<KeywordTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name.
		return new KeywordTO().getRevisionName();
	}
}
