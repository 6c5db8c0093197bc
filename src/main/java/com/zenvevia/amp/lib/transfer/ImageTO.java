package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * An image record. Url and location are stored as given, with no check.
 */
public class ImageTO implements ObjectTO
{
	private int id;
	private String url;
	private String location;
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
		values.put("[Url]", this.url);
		values.put("[Location]", this.location);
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
