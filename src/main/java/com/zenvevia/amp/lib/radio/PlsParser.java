package com.zenvevia.amp.lib.radio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stream urls of a PLS playlist: the values of its "FileN=" lines, in order.
 */
public class PlsParser implements PlaylistParser
{
	private static final String TAG = "PlsParser";
	private final BufferedReader reader;

	public PlsParser(InputStream in)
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
				line = line.trim();
				int equals = line.indexOf('=');
				if (equals > 0 && line.substring(0, equals).trim().toLowerCase().matches("file\\d+"))
				{
					String url = line.substring(equals + 1).trim();
					if (url.length() > 0)
					{
						urls.add(url);
					}
				}
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "could not read the playlist", e);
		}
		return urls;
	}
}
