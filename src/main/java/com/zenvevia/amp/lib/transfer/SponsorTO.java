package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

public class SponsorTO implements ObjectTO
{
	private int id;
	private String adName;
	private String sponsorName;
	private String adType;
	private String imageUrl;
	private String navigateUrl;
	private String imageSizingMode;
	private int timer;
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
		// String fields may be null and are stored as null; unset ints are stored as 0.
		values.put("[_id]", this.id);
		values.put("[AdName]", this.adName);
		values.put("[SponsorName]", this.sponsorName);
		values.put("[AdType]", this.adType);
		values.put("[ImageUrl]", this.imageUrl);
		values.put("[NavigateUrl]", this.navigateUrl);
		values.put("[ImageSizingMode]", this.imageSizingMode);
		values.put("[Timer]", this.timer);
		values.put("[Revision]", this.revision);
		return values;
	}

	@Override
	public void canonicalize()
	{
		// Lower-cases adType so later comparisons need not care about case; a null adType throws
		// NullPointerException here.
		this.adType = this.adType.toLowerCase();
	}

	@Override
	public void doExtraDbWork()
	{
	}
}
