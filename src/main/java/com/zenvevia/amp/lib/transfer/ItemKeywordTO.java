package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * Links an item to a keyword by their ids.
 */
public class ItemKeywordTO implements ObjectTO
{
	private int ID;
	private int itemID;
	private int keywordID;
	private int revision;

	@Override
	public long getId()
	{
		return ID;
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
		values.put("[_id]", this.ID);
		// These columns end in "ID" with a capital D, unlike "ItemId" in other tables. Keep the
		// keys as they are.
		values.put("[ItemID]", this.itemID);
		values.put("[KeywordID]", this.keywordID);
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
