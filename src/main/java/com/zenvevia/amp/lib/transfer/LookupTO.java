package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * Pairs latitude and longitude with x and y values.
 */
public class LookupTO implements ObjectTO
{
	private int id;
	private double latitude;
	private double longitude;
	private double x;
	private double y;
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
		values.put("[Latitude]", this.latitude);
		values.put("[Longitude]", this.longitude);
		// X and Y are stored as doubles, unchanged. Unset values are written as 0.0.
		values.put("[X]", this.x);
		values.put("[Y]", this.y);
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
