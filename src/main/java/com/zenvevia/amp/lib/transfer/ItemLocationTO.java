package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * Links an item to a location.
 */
public class ItemLocationTO implements ObjectTO
{
	private int id;
	private int itemId;
	private int locationId;
	private int revisionNumber;

	@Override
	public long getId()
	{
		return id;
	}

	@Override
	public int getRevision()
	{
		return revisionNumber;
	}

	@Override
	public String getRevisionName()
	{
		// This table's revision column is RevisionNumber. It must match the key written in
		// asContentValues.
		return "RevisionNumber";
	}

	@Override
	public ContentValues asContentValues()
	{
		final ContentValues values = new ContentValues();
		values.put("[_id]", this.id);
		values.put("[ItemId]", this.itemId);
		values.put("[LocationId]", this.locationId);
		values.put("[RevisionNumber]", this.revisionNumber);
		return values;
	}

	@Override
	public void canonicalize()
	{
	}

	@Override
	public void doExtraDbWork()
	{
	}
}
