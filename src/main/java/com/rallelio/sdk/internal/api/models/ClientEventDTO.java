package com.rallelio.sdk.internal.api.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One tracked event, both as stored in the queue and as sent. Keys: name, uuid, ts, properties.
 */
public class ClientEventDTO {

    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "uuid";
    private static final String KEY_TIME = "ts";
    private static final String KEY_PROPERTIES = "properties";

    private final String mName;
    private final String mId;
    private final long mTime;
    private final JSONObject mProperties;

    public ClientEventDTO(String name, long time, JSONObject properties) {
        mName = name;
        // A new random ID per event. It is kept through storing and reloading, so a resent event
        // keeps the same uuid.
        mId = UUID.randomUUID().toString();
        mTime = time;
        mProperties = properties != null ? properties : new JSONObject();
    }

    /**
     * Rebuilds a stored event. "name", "uuid" and "ts" are required and throw if missing; missing
     * properties become an empty object.
     */
    public ClientEventDTO(JSONObject json) throws JSONException {
        mName = json.getString(KEY_NAME);
        mId = json.getString(KEY_ID);
        mTime = json.getLong(KEY_TIME);
        JSONObject properties = json.optJSONObject(KEY_PROPERTIES);
        mProperties = properties != null ? properties : new JSONObject();
    }

    public String getName() {
        return mName;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_NAME, mName);
            json.put(KEY_ID, mId);
            json.put(KEY_TIME, mTime);
            json.put(KEY_PROPERTIES, mProperties);
        } catch (JSONException e) {
            // The keys are constant and non-null, so this is not expected; it is turned into an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return "ClientEventDTO" + toJsonObject();
    }
}
