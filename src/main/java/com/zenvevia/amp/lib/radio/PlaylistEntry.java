package com.zenvevia.amp.lib.radio;

/**
 * One entry of the playlist that the playback service plays: a url, and whether it is a live stream.
 */
public class PlaylistEntry
{
	public final long id;
	public final String url;
	public final String title;
	/**
	 * When true, play() also reads ICY metadata for this entry's url.
	 */
	public final boolean isStream;
	public final int order;

	public PlaylistEntry(long id, String url, String title, boolean isStream, int order)
	{
		this.id = id;
		this.url = url;
		this.title = title;
		this.isStream = isStream;
		this.order = order;
	}
}
