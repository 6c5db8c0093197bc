package com.zennotia.android.lib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	private static final String TAG = "JSONParser";

	/**
	 * This is a blocking network read, so keep it off the main thread. Read and parse errors are
	 * logged, and a parse failure returns null.
	 */
	public JSONObject getJSONFromUrl(String url) {
		JSONObject jObj = null;
		String json = "";

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			is.close();
			connection.disconnect();
			json = sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "Error reading " + url + ": " + e.toString());
		}

		// After a read error json keeps its initial value, and parsing still runs.
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(TAG, "Error parsing data " + e.toString());
		}

		return jObj;
	}
}
