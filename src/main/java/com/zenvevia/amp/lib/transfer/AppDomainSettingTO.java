package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * A single app setting as a name and value pair.
 */
public class AppDomainSettingTO implements ObjectTO
{
	private int id;
	private String name;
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
		// Keys are bracket-quoted column names and must match the table's columns.
		final ContentValues values = new ContentValues();
		values.put("[_id]", this.id);
		values.put("[Name]", this.name);
		values.put("[Value]", this.value);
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
