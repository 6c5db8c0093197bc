package com.zenvevia.amp.lib.radio;

import java.util.List;

/**
 * This interface defines the interface used to parse playlist files, such as PLS and M3U files.
 *
 */
public interface PlaylistParser 
{
	/**
	 * Returns the stream URLs listed in the parsed playlist.
	 */
	public List <String> getUrls();
}
