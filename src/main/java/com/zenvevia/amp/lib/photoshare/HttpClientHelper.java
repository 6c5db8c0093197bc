/*
 * Static HTTP helpers. GET and POST requests run synchronously, each on a new DefaultHttpClient,
 * and return the response body as a string. A map of string parameters can be turned into a
 * multipart form entity to send with callHttpPOST.
 */
package com.zenvevia.amp.lib.photoshare;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {
	
	/**
	 * Charset for each multipart text part.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String callHttpGET(String urlStr) throws ClientProtocolException, IOException {
    	HttpGet request = new HttpGet(urlStr);
    	return makeHttpCall(request);
    }
    
    public static String callHttpPOST(String urlStr, HttpEntity entity) throws ClientProtocolException, IOException {
    	HttpPost request = new HttpPost(urlStr);
    	request.setEntity(entity);
    	return makeHttpCall(request);
    }
    
    /**
     * Each call creates its own client and shuts down its connection manager in finally, so no
     * connection outlives the call, even when execute throws. BasicResponseHandler returns the
     * body as a String and throws for status codes of 300 or above.
     */
    private static String makeHttpCall(HttpUriRequest request) throws ClientProtocolException, IOException {
    	HttpClient httpClient = new DefaultHttpClient();
    	try {
    		ResponseHandler<String> responseHandler=new BasicResponseHandler();
    		String jsonResponse = httpClient.execute(request, responseHandler);
    		return jsonResponse;
    	}
    	finally
    	{
    		httpClient.getConnectionManager().shutdown();
    	}
    }
	
	public static MultipartEntity buildMultipartEntity(Map<String, String> params) {
		// BROWSER_COMPATIBLE mode writes only the part headers a browser would send. Each map
		// entry becomes one UTF-8 text part, in the map's iteration order.
		MultipartEntity mp = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (String key : params.keySet()) {
			try {
				mp.addPart(key, new StringBody(params.get(key), UTF_8));
			} catch (UnsupportedEncodingException e) {
				//ignored because this should never happen if its using UTF-8
			}
		}
		return mp;
	}
	
}
