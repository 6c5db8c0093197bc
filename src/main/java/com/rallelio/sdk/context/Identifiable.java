package com.rallelio.sdk.context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class Identifiable {

    /**
     * Keeps insertion order. Putting the same provider again replaces its identifier.
     */
    private final Map<String, String> mIdentifiers = new LinkedHashMap<>();

    public void putIdentifier(String provider, String identifier) {
        mIdentifiers.put(provider, identifier);
    }

    public abstract JSONObject toJson() throws JSONException;

    JSONObject withIdentifiers(JSONObject json) throws JSONException {
        if (!mIdentifiers.isEmpty()) {
            json.put("identifiers", new JSONObject(mIdentifiers));
        }
        return json;
    }

    static void putDate(JSONObject json, String key, java.util.Date date) throws JSONException {
        if (date != null) {
            // Milliseconds become whole seconds by integer division: 1500 ms gives 1.
            json.put(key, date.getTime() / 1000);
        }
    }
}
