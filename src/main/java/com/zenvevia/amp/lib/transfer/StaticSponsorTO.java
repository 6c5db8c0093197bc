/*
 * Carries one sponsor row and maps its six fields onto bracketed column keys in a ContentValues
 * for the database. The canonicalize and doExtraDbWork hooks do nothing for this type.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

public class StaticSponsorTO implements ObjectTO
{

	private int id;
	private int adId;
	private boolean deleted;
	private int itemSubItemId;
	private int revision;
	private int sponsorId;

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
	public ContentValues asContentValues()
	{
		final ContentValues values = new ContentValues();
		// The int id goes under "[_id]", and the deleted flag is stored as a Boolean value.
		values.put("[_id]", this.id);
		values.put("[AdId]", this.adId);
		values.put("[Deleted]", this.deleted);
		values.put("[ItemSubItemId]", this.itemSubItemId);
		values.put("[Revision]", this.revision);
		values.put("[SponsorId]", this.sponsorId);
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

	@Override
	public String getRevisionName()
	{
		return "Revision";
	}

}
