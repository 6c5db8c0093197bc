package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * An item record with its content, type and image reference.
 */
public class ItemTO implements ObjectTO
{
	private int id;
	private String name;
	private String content;
	private String itemType;
	private String imageFileName;
	private String imageFolderName;
	private int imageId;
	private String imageUrl;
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
		values.put("[Name]", this.name);
		values.put("[Content]", this.content);
		values.put("[ItemType]", this.itemType);
		values.put("[ImageFileName]", this.imageFileName);
		values.put("[ImageFolderName]", this.imageFolderName);
		// An int field left unset by the response is written as 0.
		values.put("[ImageId]", this.imageId);
		values.put("[ImageUrl]", this.imageUrl);
		values.put("[Revision]", this.revision);
		return values;
	}

	@Override
	public void canonicalize()
	{
		// Lowercases with the default locale so item types compare without regard to case. A null
		// type throws here.
		this.itemType = this.itemType.toLowerCase();
	}

	@Override
	public void doExtraDbWork()
	{
	}
}
