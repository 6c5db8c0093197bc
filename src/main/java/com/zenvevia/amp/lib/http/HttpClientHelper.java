/*
 * Sends a single GET or POST with a new DefaultHttpClient and returns the response body as a
 * string. The client's connection manager is shut down after every call, including failed ones.
 */
package com.zenvevia.amp.lib.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {

	public static String callHttpGET(String host) throws ClientProtocolException, IOException {
		HttpGet request = new HttpGet(host);
		String result = makeHttpCall(request);
		return result;
	}

	public static String callHttpPOST(String host, HttpEntity postBody) throws ClientProtocolException, IOException {
		HttpPost request = new HttpPost(host);
		request.setEntity(postBody);
		String result = makeHttpCall(request);
		return result;
	}

	/**
	 * BasicResponseHandler returns the body as a string and throws an HttpResponseException for
	 * statuses of 300 and above. The finally block shuts the client down after both outcomes.
	 */
	private static String makeHttpCall(HttpUriRequest request) throws ClientProtocolException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		// Create a response handler
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String result = httpclient.execute(request, responseHandler);
			return result;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

}
