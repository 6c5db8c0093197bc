package com.zenvevia.amp.lib.transfer;

import com.zenvevia.amp.lib.persistance.HasContentValues;

/**
 * A row from the server that can be stored as content values and carries a revision.
 */
public interface ObjectTO extends HasContentValues
{
	long getId();

	int getRevision();

	String getRevisionName();

	void doExtraDbWork();
}
