package com.zenvevia.amp.lib.radio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stream urls of an M3U playlist: its lines that are neither blank nor comments ("#...").
 */
public class M3uParser implements PlaylistParser
{
	private static final String TAG = "M3uParser";
	private final BufferedReader reader;

	public M3uParser(InputStream in)
	{
		reader = new BufferedReader(new InputStreamReader(in));
	}

	public List<String> getUrls()
	{
		List<String> urls = new ArrayList<String>();
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Lines are trimmed first, so indented comments and whitespace-only lines are
				// skipped too.
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
				{
					urls.add(line);
				}
			}
		}
		catch (IOException e)
		{
			// On a read error, the urls read so far are still returned.
			Log.e(TAG, "could not read the playlist", e);
		}
		return urls;
	}
}
