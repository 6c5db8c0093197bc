/*
 * Sends HTTP requests to one fixed URL through the Apache HttpClient and keeps the last response
 * and its status code on the instance, so later calls can read the body, headers, length or
 * success. Most reading methods pass through sendRequestOnly(body, contentType, requestType,
 * setTimeout, gzip), which issues GET or DELETE when the body is blank and PUT or POST otherwise.
 * getResponseStream then opens the stored entity and unzips it when the server marked it gzip.
 * Request bodies are built with Gson using upper-camel-case field names, and replies come back as
 * streams, strings, org.json objects or Gson-mapped objects. Because the response, status, error
 * message and timeout live in fields, one instance should handle one request at a time, and any
 * method that reads the response must run after a send.
 */
package com.zenvevia.amp.lib.http;

import android.os.Looper;
import android.util.Log;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.transfer.ErrorMessageTO;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAmpService {

	private static final String TAG = "HttpAmpService";

    /**
     * Request-type codes for requestType. Only DELETE is checked for bodyless requests, where
     * every other value becomes a GET. Only PUT is checked for requests with a body, where every
     * other value becomes a POST.
     */
    public static final int POST = 1;
    public static final int DELETE = 2;
    public static final int PUT = 3;
    public static final int GET = 4;
    public static final String CONNECTION_TIMEOUT_ADS = "ConnectionTimeout";
    /**
     * Used only when setTimeout is true, and only as the connect timeout; no read timeout is set.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT_MILLISECS = 6000; // Timeout exceptions
                                                                // for connection = 6 seconds

    public static final String JSON_CONTENT = "application/json";

    /**
     * Holds 0 until a response arrives, then the last received HTTP code; sendRequestOnly writes
     * it only when a response object exists.
     */
    private int status;
    private String url;
    /**
     * Cleared at the start of every send. getResponseStream, getContentLength and
     * getResponseHeader throw a RuntimeException while it is null.
     */
    private HttpResponse response;
    private HttpURLConnection connection;
    private Map<String, String> requestHeaders;
    /**
     * Filled from the server's error body by getJsonForPost(Object, Class) when the status is not
     * a success code.
     */
    private String errorMessage;
    /**
     * Written by the worker thread in getHttpResponse when connecting times out;
     * sendRequestForGzip clears it before sending and rethrows it afterwards.
     */
    private ConnectTimeoutException timeoutException;

    public HttpAmpService(String url) {
        // Trimmed so that the empty-URL check and the file-extension pattern in sendRequestOnly
        // see no surrounding spaces; a null url throws here.
        this.url = url.trim();
    }

    /**
     * Opens and connects an HttpURLConnection with output enabled and keeps it in the field. It
     * returns null on any exception, even when the field was already assigned before connect()
     * failed.
     */
    public HttpURLConnection getConnection() {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(this.url);
            this.connection = (HttpURLConnection) url.openConnection();
            this.connection.setDoOutput(true);
            this.connection.connect();
            connection = this.connection;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * Get the response as an Integer. Will return null if the response
     * can't be parsed as an integer.
     * 
     * @return Integer/null
     */
    public Integer getInteger() {
        Integer toReturn = null;

        try {
            // Only NumberFormatException is caught, so " 42\n" gives 42 while "4.2" or "abc" gives
            // null.
            int temp = Integer.parseInt(getString().trim());
            toReturn = temp;
        } catch (NumberFormatException e) {
            Log.e(TAG, "Could not parse response as an Integer", e);
        }

        return toReturn;
    }

    /**
     * Get the response as a String.
     * 
     * @return String
     */
    public String getString() {
        InputStream is = this.get();
        String toReturn = FileService.getStringForInputStream(is);
        return toReturn;
    }

    private JSONObject getJsonForInputSteam(InputStream is) {
        String jsonContent = FileService.getStringForInputStream(is);
        JSONObject json = getJsonForString(jsonContent);
        return json;
    }

    private JSONObject getJsonForString(String jsonContent) {
        JSONObject json = null;

        // Missing content yields a null JSONObject rather than an exception.
        if (jsonContent == null) {
            Log.d(TAG, "JsonContent is null");

        } else {
            try {
                json = new JSONObject(jsonContent);
            } catch (JSONException e) {
                // The whole unparsable content is logged with the error.
                Log.e(TAG, "Error: Unable to convert downloaded data to JSON:" + jsonContent, e);
            }
        }

        return json;
    }

    public InputStream get() {
        InputStream is = this.sendRequest();
        return is;
    }

    public InputStream getGzip(boolean setTimeout) throws ConnectTimeoutException, RuntimeException {
        // The body is null and the type is 0, so this is a GET carrying "Accept-Encoding: gzip",
        // with the 6-second connect timeout when setTimeout is true.
        InputStream is = this.sendRequestForGzip(null, setTimeout);
        return is;
    }

    public JSONObject getJsonForGet() {
        // With a null body, the method code only chooses between GET and DELETE, so passing GET
        // gives the same request as the POST default.
        InputStream is = this.sendRequest(null, JSON_CONTENT, GET);
        JSONObject json = getJsonForInputSteam(is);
        return json;
    }

    /**
     * Uses its own HttpURLConnection with 30-second connect and read timeouts and never touches
     * the response or status fields. For error codes getInputStream throws, so the result is null,
     * and the response code is only logged.
     */
    public JSONObject getJsonForGetNew() {
        HttpURLConnection connection = null;
        JSONObject json = null;

        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            int response = connection.getResponseCode();
            Log.d("HttpAmpService-getJsonForGetNew", " The response is: " + response);
            InputStream is = connection.getInputStream();
            json = getJsonForInputSteam(is);

        } catch (Exception e) {
            e.printStackTrace();
        }

        finally {
            // Disconnecting in finally happens after the stream has been read into JSON, and it
            // also runs when an exception occurred.
            if (connection != null)
                connection.disconnect();
        }

        return json;
    }

    public JSONObject getJsonForPost(Object postObject) {
        JSONObject json = getJsonForRequest(postObject, POST);
        return json;
    }

    public JSONObject getJsonForRequest(Object postObject, int method) {
        JSONObject json = null;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Same naming rule as getGson, so a field userName is sent as "UserName".
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        Gson gson = gsonBuilder.create();
        String request = gson.toJson(postObject);

        // request is a String, so this resolves to the String overload below rather than calling
        // itself.
        json = getJsonForRequest(request, method);

        return json;
    }

    public JSONObject getJsonForPost(String jsonBody) {
        JSONObject json = getJsonForRequest(jsonBody, POST);
        return json;

    }

    /**
     * A null or blank jsonBody turns POST or PUT into a GET, and the body is dropped.
     */
    public JSONObject getJsonForRequest(String jsonBody, int method) {
        JSONObject json = null;

        InputStream is = this.sendRequest(jsonBody, JSON_CONTENT, method);
        json = getJsonForInputSteam(is);

        return json;
    }

    /**
     * Reads the response already held from an earlier send without checking the status, so error
     * bodies are parsed into returnClass too; it throws when nothing has been sent.
     */
    public Object getResponse(Class<?> returnClass) {
        Object obj = null;
        InputStream is = this.getResponseStream();
        
        JsonReader reader = null;
        try {
			reader = new JsonReader(new InputStreamReader(is,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        if (reader != null) {
        	Log.d(TAG, "returning gson parsed response");
        	Gson gson = this.getGson();
            obj = gson.fromJson(reader, returnClass);
        } else {
        	Log.d(TAG, "reader is null, returning null");
        }

        return obj;
    	
    }
    
    /**
     * Serializes postObject, POSTs it, and on a 2xx status maps the reply into returnClass.
     * Otherwise it stores the server's error message and returns null.
     */
    public Object getJsonForPost(Object postObject, Class<?> returnClass) {
        Object obj = null;

        String jsonBody = this.getJsonBody(postObject);
        // Case-sensitive check; with upper-camel naming a field named password appears as
        // "Password", so its body is kept out of the log.
        if (!jsonBody.contains("Password")) {
        	Log.d(TAG, "sending request for post body:" + jsonBody);
        } else {
        	Log.d(TAG, "sending request for post body (hidden because password field is visible");
        }
        
        JsonReader reader = null;
        try {
			InputStream is = this.sendRequest(jsonBody); 
			reader = new JsonReader(new InputStreamReader(is,"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Both a readable stream and a success status are needed to map the reply.
        if (reader != null && this.isSuccess()) {
        	Gson gson = this.getGson();
            obj = gson.fromJson(reader, returnClass);
        } else {
        	if (!isSuccess()) {
        		try {
	        		// The error body is expected to match ErrorMessageTO. Any exception while
	        		// reading or mapping it falls back to the generic message.
	        		ErrorMessageTO error = getGson().fromJson(reader, ErrorMessageTO.class);
        			setErrorMessage(error.getErrorMessage());
        		} catch (Exception e) {
        			e.printStackTrace();
        			setErrorMessage("An unexpected error has occurred.");
        		}
        	} 
        	Log.d(TAG, "reader is null, returning null");
        }

        return obj;
    }

    public void setErrorMessage(String errorMessage) {
    	this.errorMessage = errorMessage;
    }
    
    public String getErrorMessage() {
    	// A null or whitespace-only message is replaced, so callers always get non-empty text.
    	if (this.errorMessage == null || this.errorMessage.trim().length() == 0) {
    		return "An unexpected error has occurred.";
    	}
    	return this.errorMessage;
    }
    
    public Object getJsonForGet(Class<?> returnClass) {
        Object obj = null;
        Gson gson = getGson();
        
        obj = getJsonForGet(returnClass, gson);

        return obj;
    }

    /**
     * A caller-supplied Gson allows other naming rules or adapters. A null stream gives a null
     * result without parsing.
     */
    public Object getJsonForGet(Class<?> returnClass, Gson gson) {
        Object obj = null;

        JsonReader reader = null;
        try {
        	InputStream is = this.sendRequest(null, JSON_CONTENT, GET);
        	if (is != null) {
        		reader = new JsonReader(new InputStreamReader(is,"UTF-8"));
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (reader != null) {
        	obj = gson.fromJson(reader, returnClass);
        } else {
        	Log.d(TAG, "reader is null, returning null");
        }
        
        return obj;
    	
    }
    
    public String getJsonBody(Object postObject) {
    	Gson gson = getGson();
    	String jsonBody = gson.toJson(postObject);
    	return jsonBody;
    }

    /**
     * Builds a new Gson on each call, with Java field names turned to upper camel case.
     */
    public Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        Gson gson = gsonBuilder.create();
        return gson;
    }
    
    /**
     * Sends the object as a POST without reading the reply; the outcome is read afterwards through
     * getStatusCode or getResponseStream.
     */
    public void sendRequestOnly(Object postObject) {
    	this.response = null;

    	Gson gson = getGson();
        String jsonBody = gson.toJson(postObject);
        if (jsonBody.contains("Password")) {
        	Log.d(TAG, "post body is hidden since password field is sent");
        } else {
        	Log.d(TAG, "post body is " + jsonBody);
        }

        this.sendRequestOnly(jsonBody, JSON_CONTENT);
    }

    /**
     * Only 200, 201, 202 and 204 count; every other code, and 0 before any response, is false.
     */
    public boolean isSuccess() {
    	return (statusIs(200) || statusIs(202) || statusIs(201) || statusIs(204));
    }

    public boolean accessDenied() {
    	return (statusIs(401) || statusIs(403));
    }

    // true if a status has been received and it equals the given code
    private boolean statusIs(int aStatus) {
    	return ((status != 0) && (status == aStatus));
    }
    
    public int getStatusCode() {
    	return status;
    }

    /**
     * Headers stay on the instance for every later send, and a repeated name replaces the earlier
     * value. Only bodyless requests (GET or DELETE) attach them.
     */
    public void addHeader(String name, String value) {
    	if (this.requestHeaders == null) {
    		this.requestHeaders = new HashMap<String, String>();
    	}
    	this.requestHeaders.put(name, value);
    }
    
    /**
     * Like sendRequestOnly(Object) but lets the caller choose the request type; it also logs the
     * URL.
     */
    public void sendRequestOnly(Object postObject, int type) throws Exception {
        this.response = null;

        Log.d(TAG, "Getting url: " + this.url);

        String jsonBody = getJsonBody(postObject);
        if (jsonBody.contains("Password")) {
        	Log.d(TAG, "post body is hidden since password is sent");
        } else {
        	Log.d(TAG, "post body is " + jsonBody);
        }

        this.sendRequestOnly(jsonBody, JSON_CONTENT, type);
    }

    public String getXmlForPost(String xmlBody) {
        // Sent as a POST with an XML content type used for both Content-Type and Accept; a blank
        // body would become a GET.
        InputStream is = this.sendRequest(xmlBody, "text/xml;charset=UTF-8");
        String returnString = FileService.getStringForInputStream(is);

        return returnString;
    }

    public InputStream post(String body) {
        // A null or blank body turns this into a GET.
        InputStream is = this.sendRequest(body);
        return is;
    }

    private InputStream sendRequestForGzip(String body, boolean setTimeout) throws ConnectTimeoutException, RuntimeException {

    	// Cleared first so a timeout left over from an earlier call is not rethrown.
    	this.timeoutException = null;
    	// Type 0 with a null body takes the GET branch, which runs through getHttpResponse, where
    	// a connect timeout is recorded.
    	this.sendRequestOnly(body, JSON_CONTENT, 0, setTimeout, true);
    	// task.get() in getHttpResponse waits for the worker thread, so its write to this field is
    	// visible here.
    	if (this.timeoutException != null) {
    		throw this.timeoutException;
    	}
    	
    	InputStream is = null;
    	try {
    		if (response!=null) {
    			is = response.getEntity().getContent();
    			Header contentEncoding = response.getFirstHeader("Content-Encoding");
    			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
    				is = new GZIPInputStream(is);
    			}
    		} else {
    			// Not caught by the IOException handlers below, so it reaches the caller when no
    			// response arrived.
    			throw new RuntimeException("No response object");
    		}
    		
        } catch (UnknownHostException e) {
        	Log.e(TAG, "Exception executing:" + this.url, e);
        	is = null;
        } catch (SocketException e) {
        	Log.e(TAG, "Exception executing:" + this.url, e);
        	is = null;
        } catch (org.apache.http.client.ClientProtocolException e) {
        	Log.e(TAG, "Exception executing:" + this.url, e);
        	is = null;
        } catch (IOException ioe) {
        	// A timeout raised while opening the content is rethrown with its message instead of
        	// being turned into a null stream.
        	if (ioe instanceof ConnectTimeoutException) {
        		throw new ConnectTimeoutException(ioe.getMessage());
        	}
        	Log.e(TAG, "ioexception!");
        	ioe.printStackTrace();
        	is = null;
        }
    	

        return is;
    }

    public void addRequestHeaders(HttpUriRequest request) {
        addRequestHeaders(request, JSON_CONTENT);
    }

    public void addRequestHeaders(HttpUriRequest request, String contentType) {
        if (contentType != null) {
            request.addHeader("Content-Type", contentType);
            request.addHeader("Accept", contentType);
        } else {
            request.addHeader("Content-Type", "*/*");
            request.addHeader("Accept", "*/*");
        }
    }

    /**
     * Traced: sendRequest() → sendRequest(null, JSON_CONTENT) → sendRequest(null, JSON_CONTENT,
     * POST) → sendRequestOnly, where the null body selects a GET.
     */
    private InputStream sendRequest() {
        InputStream is = this.sendRequest(null, JSON_CONTENT);
        return is;
    }

    private InputStream sendRequest(String body) {
        InputStream is = this.sendRequest(body, JSON_CONTENT);
        return is;
    }

    public void sendRequestOnly(String body, String contentType) {
        this.sendRequestOnly(body, contentType, POST);
    }
    
    public void sendRequestOnly(int requestType) {
    	this.sendRequestOnly(null, JSON_CONTENT, requestType);
    }

    public void sendRequestOnly(String body, String contentType, int requestType) {
        this.sendRequestOnly(body, contentType, requestType, false, false);
    }

    public void sendRequestOnly(String body, String contentType, int requestType, boolean setTimeout, boolean gzip) {
        
    	// Cleared first, so after a failed send readers see "No response object" instead of the
    	// previous reply.
    	this.response = null;
        
        try {
	        // warn when a request is issued on the main thread; the Looper may be unavailable
	        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
	        	// The new RuntimeException only supplies a stack trace to the log; the request
	        	// still goes ahead on the main thread.
	        	Log.e(TAG, "You are about to issue an HTTP request on the main thread: " + url +" This is probably not what you want to do.", new RuntimeException());
	        }
        } catch (NoClassDefFoundError e) {
        }
        
        if (body != null) {
	        // Bodies containing "Password" are left out of the log.
	        if (body.contains("Password")) {
	        	Log.d(TAG, "sending request for post body (hidden because password field is visible)");
        	} else {
            	Log.d(TAG, "sendrequestOnly. body is " + body);
        	}
        }
        DefaultHttpClient client = new DefaultHttpClient();
        
        // With an empty URL nothing is sent, response stays null and status keeps its old value.
        if (!this.url.equals("")) {
            try {
                // Replaces the client's parameters with a set holding only the connect timeout.
                if (setTimeout) {
                    HttpParams httpParameters = new BasicHttpParams();
                    int timeoutConnection = DEFAULT_CONNECTION_TIMEOUT_MILLISECS;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    client.setParams(httpParameters);
                }
                // A body made only of whitespace counts as no body and is never sent.
                if (body == null || body.trim().length() == 0) {
                    
                	HttpUriRequest request;
                	if (requestType == DELETE) {
                		request = new HttpDelete(this.url);
                	} else {
                		request = new HttpGet(this.url);
                	   	// The gzip header is added only to GET requests, not to DELETE.
                	   	if (gzip) {
                    		request.addHeader("Accept-Encoding", "gzip");  	
	                	}
                	}
                	
                    if (!Pattern.matches("([^\\s]+(.(?i)(jpg|png|gif|bmp|jpeg|zip|txt))$)", this.url) && !this.url.contains("?w=") && !this.url.contains("maxwidth=")) {
                        addRequestHeaders(request, contentType);
                    }
                    if (requestHeaders != null) {
	                    for (String key : requestHeaders.keySet()) {
	                    	request.addHeader(key, requestHeaders.get(key));
	                    }
                    }
                    
                    // Bodyless requests run through getHttpResponse on a worker thread; requests
                    // with a body execute directly below.
                    this.response = getHttpResponse(client, request);
                    
                } else {
                	
                	HttpEntityEnclosingRequestBase request;
                	if (requestType == PUT) {
                		request = new HttpPut(this.url);
                	} else {
                		//default to POST, regardless of any other value passed in
                		request = new HttpPost(this.url);
                	}
                	
                	// This check is a case-sensitive substring test, so "a.JPG" still gets
                	// Content-Type and Accept, and ".txt" is not excluded here.
                	if (!this.url.contains(".png") 
                    		&& !this.url.contains(".jpg") 
                    		&& !this.url.contains(".gif") 
                    		&& !this.url.contains(".jpeg") 
                    		&& !this.url.contains(".zip")) {
                        addRequestHeaders(request, contentType);
                    }
                    
                	if (gzip) {
                		request.addHeader("Accept-Encoding", "gzip");  	
                	}
                	
                	// Turns off "Expect: 100-continue", so the body is sent without waiting for an
                	// interim reply.
                	request.getParams().setBooleanParameter("http.protocol.expect-continue", false);
                	
                    // The body is encoded as UTF-8 whatever the content type says.
                    request.setEntity(new StringEntity(body, "UTF-8"));
                    if (body.contains("Password")) {
                    	Log.d(TAG, "psot body is hidden since password is sent");
                    } else {
                    	Log.d(TAG, "post body:" + body);
                    }
                    for (Header header : request.getAllHeaders()) {
                    	Log.d(TAG, "header:" + header);
                    }

                    this.response = client.execute(request);
                }
                if (this.response != null) {
                    // Status changes only when a response arrived, so a failed send keeps the
                    // previous code.
                    this.status = this.response.getStatusLine().getStatusCode();
                }

            } catch (UnsupportedEncodingException e) {
                // Each failure here is only printed; response stays null, so callers get a null
                // stream. A timeout on a request with a body is not recorded in timeoutException.
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs execute on a one-thread pool but waits for it with get(), so the caller still blocks
     * for the whole request. Exceptions are handled inside call(), so a failure usually arrives as
     * a null response and not as an ExecutionException.
     */
    protected HttpResponse getHttpResponse(final DefaultHttpClient httpClient, final HttpUriRequest request) {
        HttpResponse response = null;
        
        // Callable interface
        Callable<HttpResponse> httpResponseCallable = new Callable<HttpResponse>() {

            HttpResponse response = null;

            public HttpResponse call() {

                try {

                    response = httpClient.execute(request);

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    if (e instanceof ConnectTimeoutException) {
                        timeoutException = (ConnectTimeoutException) e;
                    }
                    e.printStackTrace();
                }
                return response;
            }
        };

        // A new pool is created for each request and shut down once the result is back.
        ExecutorService service = Executors.newFixedThreadPool(1);
        Future<HttpResponse> task = service.submit(httpResponseCallable);

        try {
            response = task.get();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        }

        service.shutdownNow();

        return response;
    }

    /**
     * Get the Content-Length value for the downloaded content. If the returned value is -1 then
     * Content-Length was not
     * added by the server.
     * 
     * @return The Content-Length for the content to download or -1 if the server
     *         did not return a Content-Length header.
     */
    public int getContentLength() {
        if (this.response == null) {
            throw new RuntimeException("No response object. Did you send a request?");
        }
        int contentLength = -1;
        Header lengthHeader = this.response
              .getFirstHeader("Content-Length");
        if (lengthHeader != null) {
            try {
                // A value that is not a number, or is too large for an int, also leaves -1.
                contentLength = Integer.parseInt(lengthHeader.getValue());
            } catch (NumberFormatException e) {
                // Don't do anything. Leave the contentLength as -1.
            }
        }
        return contentLength;
    }

    /**
     * Get the status for this request. Will return 0 if no response has been
     * received.
     * 
     * @return int
     */
    public int getResponseStatus() {
        return status;
    }

    /**
     * Return the Header object for a specific header name.
     * 
     * @param headerName
     *            The name of the header to get from the response.
     * @return Header
     */
    public Header getResponseHeader(String headerName) {
        if (this.response == null) {
            throw new RuntimeException("No response object. Did you send a request?");
        }
        Header[] headerList = this.response.getHeaders(headerName);
        // Returns the first header with that name, or null when there is none.
        return headerList != null && headerList.length > 0 ? this.response.getHeaders(headerName)[0] : null;
    }

    public InputStream getResponseStream() {
        if (response == null) {
            throw new RuntimeException("No response object. Did you send a request?");
        }

        InputStream is = null;
        // A non-200 status is only logged; the body is still returned, which getJsonForPost relies
        // on when it reads the server's error message.
        if (status != 200) {
            Log.d(TAG, "status not ok: " + status);
        }
        
        try {
            InputStream content = this.response.getEntity().getContent();
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            // Only a Content-Encoding of "gzip", in any letter case, is unwrapped. Creating the
            // GZIPInputStream reads the gzip header and can throw an IOException, which leaves a
            // null stream.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                content = new GZIPInputStream(content);
            }
            is = content;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return is;
    }

    private InputStream sendRequest(String body, String contentType) {
        InputStream is = this.sendRequest(body, contentType, POST);

        return is;
    }

    /**
     * Returns null when the send produced no response, for example after a connection failure or
     * with an empty URL.
     */
    private InputStream sendRequest(String body, String contentType, int method) {
        InputStream is = null;

        this.sendRequestOnly(body, contentType, method);

        if (this.response != null) {
            is = this.getResponseStream();
        }

        return is;
    }

    /**
     * A plain holder pairing a response stream with an int error type and an optional JsonReader;
     * it has no logic of its own.
     */
    public static class ResponseObject {

        private InputStream response;

        private int errorType;
        
        private JsonReader jsonReader;

        public ResponseObject(InputStream response, int errorType) {
            this.response = response;
            this.errorType = errorType;
        }

        public InputStream getResponse() {
            return response;
        }

        public void setResponse(InputStream response) {
            this.response = response;
        }

        public int getErrorType() {
            return errorType;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

		public JsonReader getJsonReader() {
			return jsonReader;
		}

		public void setJsonReader(JsonReader jsonReader) {
			this.jsonReader = jsonReader;
		}
    }

    /**
     * Gets a JSON reader over the (possibly gzipped) response of a GET request.
     */
	public JsonReader getReader(boolean useTimeout) throws ConnectTimeoutException, RuntimeException {

		// Timing covers only the request, and is reported in the error message when no stream
		// comes back.
		long start = System.currentTimeMillis();
		
		// With useTimeout true, the 6-second connect timeout applies and a ConnectTimeoutException
		// passes to the caller.
		InputStream inpStream = this.getGzip(useTimeout);
		
		// Milliseconds to seconds, so 2500 ms is reported as 2.5.
		double duration = ((double)(System.currentTimeMillis() - start))/(double)1000;
		
		if (inpStream == null) {
			throw new RuntimeException("syncWebService input stream is null. unable to continue with sync. duration=" + duration);
		}
		
		JsonReader jReader;
		try {
			// "UTF8" is a Java alias for UTF-8. The caller owns the returned reader and the stream
			// under it, and must close them.
			jReader = new JsonReader(new InputStreamReader(inpStream, "UTF8"));
			return jReader;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	public JsonReader getReader() throws ConnectTimeoutException, RuntimeException {
		return this.getReader(false);
	}

	public JsonReader getReaderWithTimeout() throws ConnectTimeoutException {
		return this.getReader(true);
	}
}
