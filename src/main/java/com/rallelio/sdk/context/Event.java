package com.rallelio.sdk.context;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * An event in a drop-in context. The name and URL are written when non-null; the times are written
 * as epoch seconds.
 */
public class Event extends Identifiable {

    private final String mName;
    private Location mLocation;
    private Date mStart;
    private Date mEnd;
    private Uri mUrl;

    public Event(String name) {
        mName = name;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setStart(Date start) {
        mStart = start;
    }

    public void setEnd(Date end) {
        mEnd = end;
    }

    public void setUrl(Uri url) {
        mUrl = url;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("name", mName);
        if (mLocation != null) {
            json.put("location", mLocation.toJson());
        }
        putDate(json, "start_time", mStart);
        putDate(json, "end_time", mEnd);
        if (mUrl != null) {
            json.put("url", mUrl.toString());
        }
        // Identifiers are added last, and only if any were put.
        return withIdentifiers(json);
    }
}
