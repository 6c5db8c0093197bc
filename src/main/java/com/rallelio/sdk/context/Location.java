package com.rallelio.sdk.context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "lat" and "lng" are always written, even at 0. The other fields are written only when non-null,
 * because putOpt skips null.
 */
public class Location extends Identifiable {

    private final String mName;
    private final double mLatitude;
    private final double mLongitude;
    private String mAddress;
    private String mCity;
    private String mState;
    private String mZip;
    private String mCountry;

    public Location(String name, double latitude, double longitude) {
        mName = name;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public Location(double latitude, double longitude) {
        this(null, latitude, longitude);
    }

    /**
     * Only the coordinates are copied from the platform location.
     */
    public Location(android.location.Location location) {
        this(null, location.getLatitude(), location.getLongitude());
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setState(String state) {
        mState = state;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("name", mName);
        // org.json rejects NaN and infinite doubles with a JSONException.
        json.put("lat", mLatitude);
        json.put("lng", mLongitude);
        json.putOpt("address", mAddress);
        json.putOpt("city", mCity);
        json.putOpt("state", mState);
        json.putOpt("zip", mZip);
        json.putOpt("country", mCountry);
        return withIdentifiers(json);
    }
}
