package com.zenvevia.amp.lib.sn.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevia.amp.lib.LibraryApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter client. It does OAuth 1.0a user login and tweet posting, and uses an app-only bearer
 * token to read tweets. One shared instance holds the tokens in memory and in the "Twitter"
 * preferences.
 */
public class TwitterHelper {
	private static final String TAG = "TwitterHelper";
	public static final int LOGIN_REQUEST = 8933;
	public static final String CALLBACK_URL = "amp://twitter";
	private static final String API_URL = "https://api.twitter.com";
	private static final int TWEET_COUNT = 50;
	private static TwitterHelper helper;

	public interface TweetDelegate {
		void handleTweetResult(boolean success);
	}

	public boolean loggedIn;
	private final SharedPreferences prefs;
	private String token;
	private String tokenSecret;
	private String bearerToken;

	/**
	 * synchronized so that two threads cannot build two helpers. Only the application context is
	 * kept, so no activity is held.
	 */
	public static synchronized TwitterHelper sharedHelper(Context context) {
		if (helper == null) {
			helper = new TwitterHelper(context.getApplicationContext());
		}
		return helper;
	}

	private TwitterHelper(Context context) {
		prefs = context.getSharedPreferences("Twitter", Context.MODE_PRIVATE);
		// Only the access token pair is saved. login() overwrites the in-memory pair with a
		// request token, so the pair in memory is the user's access pair again only after
		// handleLoginCallback succeeds.
		token = prefs.getString("token", null);
		tokenSecret = prefs.getString("tokenSecret", null);
		loggedIn = token != null;
	}

	private static String consumerKey() {
		return LibraryApplication.getAppDomainSetting("twitterconsumerkey", "");
	}

	private static String consumerSecret() {
		return LibraryApplication.getAppDomainSetting("twitterconsumersecret", "");
	}

	/**
	 * Gets a request token and shows Twitter's authorize page; its callback url (or a cancel) is handed to
	 * the fragment's onActivityResult with request code 8933 and the url in the "Url" extra.
	 */
	public void login(final Fragment fragment, final String packageName) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				SortedMap<String, String> params = new TreeMap<String, String>();
				params.put("oauth_callback", CALLBACK_URL + "/" + packageName);
				try {
					// Signed with the consumer key only, since there is no token yet.
					Map<String, String> answer = parseForm(signedPost("/oauth/request_token", params, null, null));
					token = answer.get("oauth_token");
					tokenSecret = answer.get("oauth_token_secret");
					return token != null;
				} catch (IOException e) {
					Log.e(TAG, "no request token", e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				Activity activity = fragment.getActivity();
				if (activity == null) {
					return;
				}
				if (!ok) {
					fragment.onActivityResult(LOGIN_REQUEST, Activity.RESULT_CANCELED, null);
					return;
				}
				final Dialog dialog = new Dialog(activity);
				WebView webView = new WebView(activity);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Other urls load in the WebView as usual. The callback url is handed to
						// the fragment instead of being loaded.
						if (!url.startsWith(CALLBACK_URL)) {
							return false;
						}
						dialog.dismiss();
						fragment.onActivityResult(LOGIN_REQUEST, Activity.RESULT_OK, new Intent().putExtra("Url", url));
						return true;
					}
				});
				// token here is the request token that was just fetched.
				webView.loadUrl(API_URL + "/oauth/authorize?oauth_token=" + token);
				dialog.setContentView(webView);
				dialog.show();
			}
		}.execute();
	}

	/**
	 * Trades the callback's verifier for the user's access token; tells the handler (arg1 1: signed in, 0: not).
	 */
	public void handleLoginCallback(final Uri uri, final Handler handler) {
		// Runs on a plain thread. The result comes back through the handler, whose looper decides
		// which thread handles it.
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				SortedMap<String, String> params = new TreeMap<String, String>();
				// oauth_verifier is an oauth_ key, so it travels in the signed Authorization
				// header, not in the body.
				params.put("oauth_verifier", uri.getQueryParameter("oauth_verifier"));
				try {
					// Signed with the request token pair set by login().
					Map<String, String> answer = parseForm(signedPost("/oauth/access_token", params, token, tokenSecret));
					// Only a reply carrying oauth_token replaces the tokens. Otherwise ok stays
					// false and the request token stays in memory.
					if (answer.get("oauth_token") != null) {
						token = answer.get("oauth_token");
						tokenSecret = answer.get("oauth_token_secret");
						prefs.edit().putString("token", token).putString("tokenSecret", tokenSecret).commit();
						loggedIn = ok = true;
					}
				} catch (IOException e) {
					Log.e(TAG, "no access token", e);
				}
				// A message is always sent, with arg1 0 on failure.
				Message msg = handler.obtainMessage();
				msg.arg1 = ok ? 1 : 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void postTweet(final String text, final TweetDelegate delegate) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				SortedMap<String, String> params = new TreeMap<String, String>();
				params.put("status", text);
				try {
					// The reply body is ignored. Any HTTP 200 counts as sent, because send throws
					// on every other code.
					signedPost("/1.1/statuses/update.json", params, token, tokenSecret);
					return true;
				} catch (IOException e) {
					Log.e(TAG, "tweet not sent", e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// Runs on the main thread.
				delegate.handleTweetResult(success);
			}
		}.execute();
	}

	/**
	 * Reads the latest tweets of a hashtag ("#" added if missing) or of a user ("@" dropped), as "@user: text".
	 * Call it off the main thread.
	 */
	public List<String> getTweets(String query, boolean hashtag) throws IOException {
		// query must not be null. For example, "music" becomes "#music" for a hashtag, and
		// "@music" becomes "music" for a timeline.
		query = query.trim();
		String path;
		if (hashtag) {
			path = "/1.1/search/tweets.json?count=" + TWEET_COUNT + "&q=" + encode(query.startsWith("#") ? query : "#" + query);
		} else {
			path = "/1.1/statuses/user_timeline.json?count=" + TWEET_COUNT + "&screen_name=" + encode(query.replaceFirst("^@", ""));
		}
		// Fetched once and cached for the helper's lifetime. A failed fetch leaves it null, so the
		// next call tries again.
		if (bearerToken == null) {
			// Basic credentials are key:secret, with each part percent-encoded first.
			String credentials = encode(consumerKey()) + ":" + encode(consumerSecret());
			HttpURLConnection connection = open("/oauth2/token", "POST");
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			try {
				bearerToken = new JSONObject(send(connection, "grant_type=client_credentials")).getString("access_token");
			} catch (JSONException e) {
				throw new IOException("bad token answer", e);
			}
		}
		HttpURLConnection connection = open(path, "GET");
		connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
		try {
			return parseTweets(send(connection, null));
		} catch (JSONException e) {
			throw new IOException("bad tweets answer", e);
		}
	}

	/**
	 * @param json a timeline (an array of tweets) or a search answer (tweets under "statuses")
	 * @return the tweets as "@screen_name: text"
	 */
	static List<String> parseTweets(String json) throws JSONException {
		Object value = new org.json.JSONTokener(json).nextValue();
		// An object without "statuses" throws JSONException, which getTweets turns into an
		// IOException.
		JSONArray statuses = value instanceof JSONArray ? (JSONArray) value : ((JSONObject) value).getJSONArray("statuses");
		List<String> tweets = new ArrayList<String>();
		for (int i = 0; i < statuses.length(); i++) {
			JSONObject status = statuses.getJSONObject(i);
			tweets.add("@" + status.getJSONObject("user").getString("screen_name") + ": " + status.getString("text"));
		}
		return tweets;
	}

	/**
	 * Every param is signed, but only the non-oauth_ ones go into the form body. A fresh nonce and
	 * timestamp are made per request.
	 */
	private String signedPost(String path, SortedMap<String, String> params, String token, String tokenSecret) throws IOException {
		String nonce = Long.toHexString(new SecureRandom().nextLong());
		// OAuth timestamps are in seconds.
		long timestamp = System.currentTimeMillis() / 1000;
		HttpURLConnection connection = open(path, "POST");
		connection.setRequestProperty("Authorization", authorization("POST", API_URL + path, params, consumerKey(), consumerSecret(), token, tokenSecret, nonce, timestamp));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (!param.getKey().startsWith("oauth_")) {
				body.append(body.length() == 0 ? "" : "&").append(encode(param.getKey())).append('=').append(encode(param.getValue()));
			}
		}
		return send(connection, body.toString());
	}

	/**
	 * Builds 'OAuth key="value", ...' with the keys in TreeMap order. The oauth_ entries of params
	 * join the header.
	 */
	static String authorization(String method, String url, SortedMap<String, String> params, String consumerKey, String consumerSecret, String token, String tokenSecret, String nonce, long timestamp) {
		SortedMap<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", consumerKey);
		oauth.put("oauth_nonce", nonce);
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", Long.toString(timestamp));
		if (token != null) {
			oauth.put("oauth_token", token);
		}
		oauth.put("oauth_version", "1.0");
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getKey().startsWith("oauth_")) {
				oauth.put(param.getKey(), param.getValue());
			}
		}
		// The signed set is the request params plus the oauth fields. oauth_signature is added
		// only after signing.
		SortedMap<String, String> all = new TreeMap<String, String>(params);
		all.putAll(oauth);
		oauth.put("oauth_signature", signature(method, url, all, consumerSecret, tokenSecret));
		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> param : oauth.entrySet()) {
			// A length of 6 means only "OAuth " is written so far, so no comma goes before the
			// first pair.
			header.append(header.length() == 6 ? "" : ", ").append(encode(param.getKey())).append("=\"").append(encode(param.getValue())).append('"');
		}
		return header.toString();
	}

	/**
	 * The base64 HMAC-SHA1 signature of "METHOD&url&sorted params", keyed with "consumerSecret&tokenSecret".
	 */
	static String signature(String method, String url, SortedMap<String, String> params, String consumerSecret, String tokenSecret) {
		// Keys and values are encoded before sorting, so the order follows the encoded strings.
		StringBuilder paramString = new StringBuilder();
		SortedMap<String, String> encoded = new TreeMap<String, String>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			encoded.put(encode(param.getKey()), encode(param.getValue()));
		}
		for (Map.Entry<String, String> param : encoded.entrySet()) {
			paramString.append(paramString.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
		}
		// For POST /oauth/request_token the base starts
		// "POST&https%3A%2F%2Fapi.twitter.com%2Foauth%2Frequest_token&".
		String base = method.toUpperCase() + "&" + encode(url) + "&" + encode(paramString.toString());
		// With no token secret, the key is the encoded consumer secret followed by "&".
		String key = encode(consumerSecret) + "&" + (tokenSecret == null ? "" : encode(tokenSecret));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RFC 3986 percent encoding, as OAuth wants it */
	static String encode(String value) {
		try {
			// URLEncoder does form encoding. The replacements turn it into percent encoding, so "a
			// b*~" becomes "a%20b%2A~". A literal "+" is already "%2B" by then, so it is
			// untouched.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Splits "k=v&k2=v2". Pairs with no "=" or an empty key are skipped. Values are decoded but
	 * keys are not, and a later duplicate key wins.
	 */
	private static Map<String, String> parseForm(String form) {
		Map<String, String> values = new TreeMap<String, String>();
		for (String pair : form.trim().split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				values.put(pair.substring(0, equals), Uri.decode(pair.substring(equals + 1)));
			}
		}
		return values;
	}

	private static HttpURLConnection open(String path, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(API_URL + path).openConnection();
		connection.setRequestMethod(method);
		return connection;
	}

	/**
	 * A null body sends nothing, as for GET. Any code other than 200 throws with that code, and
	 * the connection is disconnected either way.
	 */
	private static String send(HttpURLConnection connection, String body) throws IOException {
		try {
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever its Content-Type says.
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
