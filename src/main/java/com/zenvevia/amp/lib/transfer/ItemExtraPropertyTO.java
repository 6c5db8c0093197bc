package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * A named extra value attached to an item by itemId.
 */
public class ItemExtraPropertyTO implements ObjectTO
{
	private int id;
	private int itemId;
	private String propertyName;
	private String value;
	private int revision;

	@Override
	public long getId()
	{
		return id;
	}

	@Override
	public int getRevision()
	{
		return revision;
	}

	@Override
	public String getRevisionName()
	{
		return "Revision";
	}

	@Override
	public ContentValues asContentValues()
	{
		final ContentValues values = new ContentValues();
		values.put("[_id]", this.id);
		values.put("[ItemId]", this.itemId);
		values.put("[PropertyName]", this.propertyName);
		values.put("[Value]", this.value);
		values.put("[Revision]", this.revision);
		return values;
	}

	@Override
	public void canonicalize()
	{
		// Lowercases with the default locale so names compare without regard to case. A null name
		// throws.
		this.propertyName = this.propertyName.toLowerCase();
	}

	@Override
	public void doExtraDbWork()
	{
	}
}
