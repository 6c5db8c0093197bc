package com.rallelio.sdk.context;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Locale;

/**
 * A trip in a drop-in context. Fields left unset are left out of the JSON.
 */
public class Journey extends Identifiable {

    public enum Type {
        BOAT, BUS, CAR, FLIGHT, SPACESHIP, SUBWAY, TRAIN, WALKING
    }

    private String mName;
    private Date mStartTime;
    private Date mEndTime;
    private Location mStartLocation;
    private Location mDestination;
    private Type mType;
    private Uri mUrl;

    public void setName(String name) {
        mName = name;
    }

    /**
     * Overloaded: the Date version sets the start time, the Location version sets the start
     * location.
     */
    public void setStart(Date start) {
        mStartTime = start;
    }

    public void setEnd(Date end) {
        mEndTime = end;
    }

    public void setStart(Location start) {
        mStartLocation = start;
    }

    public void setDestination(Location destination) {
        mDestination = destination;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setUrl(Uri url) {
        mUrl = url;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("name", mName);
        putDate(json, "start_time", mStartTime);
        putDate(json, "end_time", mEndTime);
        if (mStartLocation != null) {
            json.put("start_location", mStartLocation.toJson());
        }
        if (mDestination != null) {
            // Sent under "destination_location", not "destination".
            json.put("destination_location", mDestination.toJson());
        }
        if (mType != null) {
            // Locale.US keeps the lowercase letters the same on every device locale: SUBWAY gives
            // "subway".
            json.put("type", mType.name().toLowerCase(Locale.US));
        }
        if (mUrl != null) {
            json.put("url", mUrl.toString());
        }
        return withIdentifiers(json);
    }
}
