package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class ImageResponseTO extends AbstractResponseTO
{
	private List<ImageTO> addedOrUpdated;

	@Override
	public List<ImageTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name, so the name is kept in one
		// place.
		return new ImageTO().getRevisionName();
	}
}
