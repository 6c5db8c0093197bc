package com.rallelio.sdk.context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name and genre are left out when null; identifiers work as for the other context types.
 */
public class MusicArtist extends Identifiable {

    private final String mName;
    private String mGenre;

    public MusicArtist(String name) {
        mName = name;
    }

    public void setGenre(String genre) {
        mGenre = genre;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("name", mName);
        json.putOpt("genre", mGenre);
        return withIdentifiers(json);
    }
}
