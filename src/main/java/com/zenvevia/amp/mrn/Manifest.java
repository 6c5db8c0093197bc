package com.zenvevia.amp.mrn;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Each name is prefixed with the app package, which keeps the permission specific to this
         * app.
         */
        public static final String C2D_MESSAGE="com.zenvevia.amp.mrn.permission.C2D_MESSAGE";
        /** Permission required to receive Google Maps data */
        public static final String MAPS_RECEIVE="com.zenvevia.amp.mrn.permission.MAPS_RECEIVE";
    }
}
