/*
 * Carries one location report that SendLocationTask hands to HttpAmpService; the fields have no
 * accessors and only the constructor sets them.
 */
package com.zenvevia.amp.lib.locations;

public class LocationTO {

    @SuppressWarnings("unused")
    private float accuracy;
    @SuppressWarnings("unused")
    private String id;
    @SuppressWarnings("unused")
    private double latitude;
    @SuppressWarnings("unused")
    private double longitude;
    @SuppressWarnings("unused")
    private String locationType;
    @SuppressWarnings("unused")
    private String clientDeviceType;
    @SuppressWarnings("unused")
    private String appId;
    @SuppressWarnings("unused")
    private String deviceToken;

    /**
     * SendLocationTask passes the GCM device id as id, the provider name as loctype and the
     * registration id as deviceToken; clientDeviceType is always "AndroidDevice".
     */
    public LocationTO(float accuracy, String id, double latitude, double longitude, String loctype, String appId,
               String deviceToken) {
        this.accuracy = accuracy;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationType = loctype;
        this.clientDeviceType = "AndroidDevice";
        this.appId = appId;
        this.deviceToken = deviceToken;
    }

}
