package com.zenvevia.amp.lib.photoshare;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds signed Flickr request URLs and turns error responses into FlickrException.
 */
public class FlickrHelper {
	/**
	 * Encoding constant.
	 */
	private static final String UTF8_ENCODING = "UTF-8";

	/**
	 * MD5 algorithm constant.
	 */
	private static final String MD5_ALGORITHM = "MD5";

	private FlickrHelper() {
	}

	/**
	 * Returns a signed URL for the args sent by the user.
	 * 
	 * @param baseUrl
	 *            Base URL
	 * @param urlArgList
	 *            Args to add to URL
	 * @param sharedSecret
	 *            Shared secret
	 * 
	 * @return a signed URL
	 */
	public static String buildSignedURL(String baseUrl, SortedMap<String, String> urlArgList,
			String sharedSecret) {

		StringBuilder sb = new StringBuilder(baseUrl);

		int count = 0;

		// Keys come in the map's sorted order, e.g. {api_key=k, frob=f, perms=write} gives
		// "?api_key=k&frob=f&perms=write".
		for (String urlArg : urlArgList.keySet()) {
			if (count == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			count++;
			sb.append(urlArg).append("=").append(urlArgList.get(urlArg));
		}

		// At least one argument is expected so that "?" comes before the signature.
		sb.append("&");
		// Values are appended as given, without URL encoding.
		sb.append("api_sig=").append(
				buildApiSig(urlArgList, sharedSecret));

		return sb.toString();
	}

	/**
	 * Signs the args with the shared secret.
	 * 
	 * @param urlArgList
	 *            the map of URL args for the service request, may not be <code>null</code>
	 * 
	 * @param sharedSecret
	 *            the sharedSecret registered to the application as a String. may not be
	 *            <code>null</code>
	 * 
	 * @return The signature.
	 */
	public static String buildApiSig(SortedMap<String, String> urlArgList, String sharedSecret) {
		// The signature is the MD5 of the secret followed by every key and value in sorted key
		// order, e.g. "s" + "akbv" for {a=k, b=v}.
		StringBuilder sb = new StringBuilder(sharedSecret);
		for (String key : urlArgList.keySet()) {
			sb.append(key).append(urlArgList.get(key));
		}

		// return the MD5 sum of all the bytes.
		return md5Encode(sb.toString());
	}

	/**
	 * Internal helper function to MD5 encode a string
	 * 
	 * @param str
	 *            the string to be encoded
	 * 
	 * @return The hex string.
	 */
	private static String md5Encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance(MD5_ALGORITHM);
			byte[] md5bytes = md.digest(str.getBytes(UTF8_ENCODING));

			StringBuilder sb = new StringBuilder();
			for (byte b : md5bytes) {
				// toHexString sign-extends negative bytes, so only the last two digits are kept.
				// For example, -1 gives "ffffffff" and becomes "ff", and 10 gives "a" and becomes
				// "0a".
				sb.append(getLastTwoChars(Integer.toHexString(b)));
			}

			return sb.toString();
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException(nsae);
		} catch (UnsupportedEncodingException use) {
			throw new RuntimeException(use);
		}
	}

	private static String getLastTwoChars(String source) {
		String result;
		if (source.length() == 1) {
			result = ("0" + source);
		} else {
			result = source.substring(source.length() - 2);
		}
		return result;
	}

	public static JSONObject getJSONObject(String jsonStr) throws JSONException, FlickrException {
		JSONTokener tok = new JSONTokener(jsonStr);
		// The response must be a JSON object, or the cast fails. A missing "stat" throws
		// JSONException.
		JSONObject result = (JSONObject) tok.nextValue();
		if (!result.getString("stat").equals("ok")) {
			throw new FlickrException(result.getInt("code"), result.getString("message"));
		}
		return result;
	}

	/**
	 * Returns true or throws; it never returns false.
	 */
	public static boolean checkXmlResponse(String response) throws FlickrException {
		// See if we're okay
		// TODO: replace with XML parsing code
		if (response.contains("stat=\"fail\"")) {
			int startIndex = response.indexOf("rsp");
			// The offsets skip the text code=" (6 characters) and msg=" (5 characters). For
			// example, code="12" msg="Bad" yields 12 and "Bad".
			startIndex = response.indexOf("code", startIndex) + 6;
			int endIndex = response.indexOf('"', startIndex);
			int code = Integer.parseInt(response.substring(startIndex, endIndex));

			startIndex = response.indexOf("msg", startIndex) + 5;
			endIndex = response.indexOf('"', startIndex);
			String msg = response.substring(startIndex, endIndex);
			throw new FlickrException(code, msg);
		} else {
			return true;
		}
	}

	public static final String TAG = "FlickrHelper";

	public static final String ADS_FLICKR_API_KEY = "flickrapikey";

	public static final String ADS_FLICKR_API_SECRET = "flickrapisecret";

	private static final String ADS_FLICKR_CALLBACK_URL = "flickrcallbackurl";

	/**
	 * Gets the Flickr API key from the app properties.
	 * 
	 * @return the Flickr API key.
	 */
	public static String getFlickrApiKey() {
		String flickrApiKey = LibraryApplication.context.getString(R.string.flickr_api_key);
		// The string resource is passed as the fallback to the app domain setting.
		return LibraryApplication.getAppDomainSetting(ADS_FLICKR_API_KEY, flickrApiKey);
	}

	/**
	 * Gets the Flickr API secret from the app properties.
	 * 
	 * @return the Flickr API secret.
	 */
	public static String getFlickrApiSecret() {
		String flickrApiSecret = LibraryApplication.context.getString(R.string.flickr_api_secret);
		return LibraryApplication.getAppDomainSetting(ADS_FLICKR_API_SECRET, flickrApiSecret);
	}

	/**
	 * Gets the Flickr callback URL from the app properties.
	 * 
	 * @return the Flickr callback URL.
	 */
	public static String getFlickrCallbackUrl() {
		String flickrCallbackUrl = LibraryApplication.context
				.getString(R.string.flickr_scheme_callback);
		return LibraryApplication.getAppDomainSetting(ADS_FLICKR_CALLBACK_URL, flickrCallbackUrl);
	}
}
