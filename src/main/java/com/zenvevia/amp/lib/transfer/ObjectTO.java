package com.zenvevia.amp.lib.transfer;

import com.zenvevia.amp.lib.persistance.HasContentValues;

/**
 * A row received from the data service; canonicalize() and asContentValues() come from HasContentValues.
 */
public interface ObjectTO extends HasContentValues
{
	long getId();

	int getRevision();

	String getRevisionName();

	void doExtraDbWork();
}
