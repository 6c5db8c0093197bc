/*
 * Maps a user profile's JSON onto public fields through @SerializedName keys. Track uses this type
 * for both its user and its label, and the player panel reads only username.
 */
package com.zenvevia.amp.lib.soundcloud;

import com.google.gson.annotations.SerializedName;

public class User
{
	@SerializedName("id")
	public int id;

	@SerializedName("permalink")
	public String permalink;

	@SerializedName("username")
	public String username;

	@SerializedName("uri")
	public String uri;

	@SerializedName("permalink_url")
	public String permalink_url;

	@SerializedName("avatar_url")
	public String avatar_url;

	@SerializedName("country")
	public String country;

	@SerializedName("full_name")
	public String full_name;

	@SerializedName("city")
	public String city;

	@SerializedName("description")
	public String description;

	@SerializedName("discogs_name")
	public String discogs_name;

	@SerializedName("myspace_name")
	public String myspace_name;

	@SerializedName("website")
	public String website;

	@SerializedName("website_title")
	public String website_title;

	/**
	 * When a key is absent, Gson leaves booleans false, the count fields 0 and the strings null,
	 * so a 0 count cannot be told apart from a missing one.
	 */
	@SerializedName("online")
	public boolean online;

	@SerializedName("track_count")
	public int track_count;

	@SerializedName("playlist_count")
	public int playlist_count;

	@SerializedName("followers_count")
	public int followers_count;

	@SerializedName("followings_count")
	public int followings_count;

	@SerializedName("public_favorites_count")
	public int public_favorites_count;
}
