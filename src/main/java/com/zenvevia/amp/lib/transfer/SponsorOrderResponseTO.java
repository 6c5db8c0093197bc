package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class SponsorOrderResponseTO extends AbstractResponseTO
{
	private List<SponsorOrderTO> addedOrUpdated;

	@Override
	public List<SponsorOrderTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Asks a throwaway item for the revision name, so both types always agree.
		return new SponsorOrderTO().getRevisionName();
	}
}
