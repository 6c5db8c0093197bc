package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

public class SponsorOrderTO implements ObjectTO
{
	private int id;
	private int bannerId;
	private int order;
	private int displayTime;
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
		// Keys are bracket-quoted identifiers, which lets the reserved word Order serve as a
		// column name.
		values.put("[_id]", this.id);
		values.put("[BannerId]", this.bannerId);
		values.put("[Order]", this.order);
		values.put("[DisplayTime]", this.displayTime);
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
