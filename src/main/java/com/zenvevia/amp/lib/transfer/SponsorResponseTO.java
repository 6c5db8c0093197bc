package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class SponsorResponseTO extends AbstractResponseTO
{
	private List<SponsorTO> addedOrUpdated;

	@Override
	public List<SponsorTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Asks a throwaway item for the revision name, so both types always agree.
		return new SponsorTO().getRevisionName();
	}
}
