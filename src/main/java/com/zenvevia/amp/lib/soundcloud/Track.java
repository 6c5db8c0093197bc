/*
 * Maps a track's JSON onto fields through @SerializedName keys, and the player activity restores
 * it from shared preferences with a default Gson. itemId has no annotation, so with a default Gson
 * its JSON key is the field name itself. Missing keys leave fields at their Java defaults.
 */
package com.zenvevia.amp.lib.soundcloud;

import com.google.gson.annotations.SerializedName;

public class Track
{
	@SerializedName("id")
	private int mID;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("stream_url")
	private String mStreamURL;

	@SerializedName("artwork_url")
	private String mArtworkURL;

	@SerializedName("duration")
	public long duration;

	@SerializedName("user")
	public User user;

	@SerializedName("label")
	public User label;

	public int itemId;

	public void setItemId(int itemId)
	{
		this.itemId = itemId;
	}

	public int getItemId()
	{
		return this.itemId;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public int getID()
	{
		return mID;
	}

	public String getStreamURL()
	{
		return mStreamURL;
	}

	public String getArtworkURL()
	{
		return mArtworkURL;
	}

	public long getDuration()
	{
		return duration;
	}

	public User getUser()
	{
		return user;
	}

	public User getLabel()
	{
		return label;
	}
}
