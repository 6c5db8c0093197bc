package com.zenvevia.amp.lib.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers.
 */
public class FileUtils {
	/**
	 * Asks the server whether a file exists at the url.
	 * @return <code>true</code> if the server answers a HEAD request with 200 OK
	 */
	public static boolean fileExistsAtUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			connection.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}
}
