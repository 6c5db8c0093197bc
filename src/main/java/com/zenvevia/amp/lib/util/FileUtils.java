package com.zenvevia.amp.lib.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
	public static boolean fileExistsAtUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Performs network I/O, so it must not run on the main thread.
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			connection.disconnect();
			// Only 200 counts as existing; e.g. 204 or 404 both give false.
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}
}
