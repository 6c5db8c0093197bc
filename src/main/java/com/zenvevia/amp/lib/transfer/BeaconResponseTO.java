package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class BeaconResponseTO extends AbstractResponseTO
{
	private List<BeaconTO> addedOrUpdated;

	@Override
	public List<BeaconTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	/**
	 * Only the beacon response has a setter, so its list can be filled from outside.
	 */
	public void setAddedOrUpdated(List<BeaconTO> addedOrUpdated)
	{
		this.addedOrUpdated = addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name, so the name is kept in one
		// place.
		return new BeaconTO().getRevisionName();
	}
}
