package com.rallelio.sdk.internal.api;

import com.rallelio.sdk.internal.api.models.ClientEventDTO;
import com.rallelio.sdk.internal.functional.Pair;
import com.rallelio.sdk.internal.models.Configuration;
import com.rallelio.sdk.internal.models.Metric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The Button API: remote configuration, events, metrics, remote logs and the drop-in buttons' content.
 * JSON over HTTPS; a call that is not answered with 2xx throws an IOException.
 */
public class ButtonApi {

    /**
     * No trailing slash, because every path starts with "/".
     */
    public static final String BASE_URL = "https://api.rallelio.example";

    /**
     * Used for connect and read separately, so one call can block for about 30 s in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final String mBaseUrl;
    private final String mApplicationId;

    public ButtonApi(String baseUrl, String applicationId) {
        mBaseUrl = baseUrl;
        mApplicationId = applicationId;
    }

    public Configuration getConfiguration() throws IOException, JSONException {
        return Configuration.fromJson(request("GET", "/v1/app/config", null));
    }

    public void postEvents(List<ClientEventDTO> events) throws IOException, JSONException {
        JSONArray array = new JSONArray();
        for (ClientEventDTO event : events) {
            array.put(event.toJsonObject());
        }
        request("POST", "/v1/app/events", new JSONObject().put("events", array));
    }

    public void postMetrics(List<Metric> metrics) throws IOException, JSONException {
        JSONArray array = new JSONArray();
        for (Metric metric : metrics) {
            JSONObject attributes = new JSONObject();
            for (Pair<String, String> attribute : metric.getAttributes()) {
                attributes.put(attribute.first, attribute.second);
            }
            // "time" is in epoch milliseconds, while context dates are sent in seconds.
            array.put(new JSONObject().put("type", metric.getType()).put("name", metric.getName())
                    .put("value", metric.getValue()).put("time", metric.getTime().getTime())
                    .put("attributes", attributes));
        }
        request("POST", "/v1/app/metrics", new JSONObject().put("metrics", array));
    }

    public void logException(String stackTrace) throws IOException, JSONException {
        request("POST", "/v1/app/log", new JSONObject().put("type", "exception").put("message", stackTrace));
    }

    public void logError(String error) throws IOException, JSONException {
        request("POST", "/v1/app/log", new JSONObject().put("type", "error").put("message", error));
    }

    /**
     * @return what a drop-in button shows and opens: {"text", "icon_url", "url"}.
     */
    public JSONObject getDropin(String buttonId, JSONObject context) throws IOException, JSONException {
        return request("POST", "/v1/app/dropin", new JSONObject().put("button_id", buttonId).put("context", context));
    }

    /**
     * Blocks until answered, so it must be called off the main thread, where Android refuses
     * network calls. A non-2xx status throws before the body is read.
     */
    private JSONObject request(String method, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            if (mApplicationId != null) {
                // Sent only when an application ID was read from the manifest.
                connection.setRequestProperty("X-Button-Application-Id", mApplicationId);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                // The bytes are UTF-8, matching the charset declared in Content-Type.
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("Button API answered " + status + " to " + method + " " + path);
            }
            String answer = read(connection.getInputStream());
            // An empty or blank body gives an empty object, so optString on it returns its
            // fallback.
            return answer.trim().isEmpty() ? new JSONObject() : new JSONObject(answer);
        } finally {
            // In finally, so the connection is released on failure too.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the response declares.
        return bytes.toString("UTF-8");
    }
}
