package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One sync response: added or updated objects, ids to delete, and the name of the revision column.
 */
public abstract class AbstractResponseTO
{
	private List<Integer> deleted;

	public abstract List<? extends ObjectTO> getAddedOrUpdated();

	public abstract String getRevisionName();

	/**
	 * Null when the response carried no deleted list.
	 */
	public List<Integer> getDeleted()
	{
		return deleted;
	}

	public void setDeleted(List<Integer> deleted)
	{
		this.deleted = deleted;
	}
}
