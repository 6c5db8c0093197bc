package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * A keyword record.
 */
public class KeywordTO implements ObjectTO
{
	private int id;
	private String keyword;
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
		values.put("[Keyword]", this.keyword);
		values.put("[Revision]", this.revision);
		return values;
	}

	@Override
	public void canonicalize()
	{
		// Lowercases with the default locale so keywords match without regard to case. A null
		// keyword throws.
		this.keyword = this.keyword.toLowerCase();
	}

	@Override
	public void doExtraDbWork()
	{
	}
}
