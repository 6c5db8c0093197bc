package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * A named location owned by an item.
 */
public class LocationTO implements ObjectTO
{
	private int id;
	private int itemId;
	private double latitude;
	private double longitude;
	private String name;
	private String description;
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
		// Coordinates are stored as doubles. An unset value is written as 0.0, not null.
		values.put("[Latitude]", this.latitude);
		values.put("[Longitude]", this.longitude);
		values.put("[Name]", this.name);
		values.put("[Description]", this.description);
		values.put("[Revision]", this.revision);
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
