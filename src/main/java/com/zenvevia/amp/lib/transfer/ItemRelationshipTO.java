package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * A parent to child link between items, with rank and path kept as sent.
 */
public class ItemRelationshipTO implements ObjectTO
{
	private int id;
	private int childId;
	private int parentId;
	private int rank;
	private String path;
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
		values.put("[ChildId]", this.childId);
		values.put("[ParentId]", this.parentId);
		// Rank and path are stored unchanged. Nothing here checks them against other rows.
		values.put("[Rank]", this.rank);
		values.put("[Path]", this.path);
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
