package com.rallelio.sdk;

import com.rallelio.sdk.context.Event;
import com.rallelio.sdk.context.Journey;
import com.rallelio.sdk.context.Location;
import com.rallelio.sdk.context.MusicArtist;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context sent with a drop-in request. Every part is optional, and a part left unset is left out
 * of the JSON.
 */
public class ButtonContext {

    private Location mSubjectLocation;
    private Location mUserLocation;
    private Journey mJourney;
    private Event mEvent;
    private MusicArtist mArtist;

    /**
     * Starts a context from the subject location; the other parts are added with the setters.
     */
    public static ButtonContext withSubjectLocation(Location location) {
        ButtonContext context = new ButtonContext();
        context.mSubjectLocation = location;
        return context;
    }

    public void setUserLocation(Location userLocation) {
        mUserLocation = userLocation;
    }

    public void setJourney(Journey journey) {
        mJourney = journey;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    public void setArtist(MusicArtist artist) {
        mArtist = artist;
    }

    /**
     * An empty object when nothing is set.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (mSubjectLocation != null) {
            json.put("subject_location", mSubjectLocation.toJson());
        }
        if (mUserLocation != null) {
            json.put("user_location", mUserLocation.toJson());
        }
        if (mJourney != null) {
            json.put("journey", mJourney.toJson());
        }
        if (mEvent != null) {
            json.put("event", mEvent.toJson());
        }
        if (mArtist != null) {
            json.put("artist", mArtist.toJson());
        }
        return json;
    }
}
