package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class AppDomainSettingsResponseTO extends AbstractResponseTO
{
	private List<AppDomainSettingTO> addedOrUpdated;

	@Override
	public List<AppDomainSettingTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Builds a throwaway instance only to read the column name, so the name is kept in one
		// place.
		return new AppDomainSettingTO().getRevisionName();
	}
}
