/*
 * Attaches network and carrier attributes, read from device state, to metrics. Each attribute
 * comes from a getter. The network getter exists only when ACCESS_NETWORK_STATE is granted. The
 * carrier getter remembers the SIM operator name once it has read one. addAttributes asks each
 * getter and appends a key/value pair only when the getter exists and its value is not empty.
 */
package com.rallelio.sdk.internal.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rallelio.sdk.internal.functional.Getter;
import com.rallelio.sdk.internal.functional.Pair;
import com.rallelio.sdk.internal.models.Metric;

/**
 * Provides the attributes to be applied to metrics based on phone state.
 */

public class AttributesProvider {

    /**
     * Null when the app lacks network-state permission, so addIfNotNull then leaves out the
     * "network" key.
     */
    Getter<String> mNetworkGetter;

    Getter<String> mCarrierGetter;

    public AttributesProvider(Context context) {
        this(createNetworkGetter(context), createCarrierGetter(context));
    }

    private static Getter<String> createCarrierGetter(final Context context) {
        return new Getter<String>() {
            // Stays null until a lookup returns a value. Later calls reuse the stored name, so a
            // null result is looked up again on the next call.
            private String mCarrier;

            @Override
            public String get() {
                if (mCarrier == null) {
                    final TelephonyManager mgr =
                            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    mCarrier = mgr.getSimOperatorName();
                }

                return mCarrier;
            }
        };
    }

    @Nullable
    private static Getter<String> createNetworkGetter(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Checked once at construction, so a permission granted later does not give this instance
        // a network getter.
        final boolean permitted = packageManager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        return permitted ? new Getter<String>() {
            ConnectivityManager mConnectivityManager =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            @Override
            public String get() {
                final NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
                return networkName(networkInfo);
            }

            private String networkName(NetworkInfo networkInfo) {
                if (networkInfo == null) return null;
                // A Wi-Fi connection reports "wifi". Other types report their subtype name; if
                // that name is empty, addIfNotNull skips it.
                return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : networkInfo.getSubtypeName();
            }
        } : null;
    }

    /**
     * Takes the getters directly instead of building them from a Context; either one may be null.
     */
    AttributesProvider(Getter<String> networkGetter, Getter<String> carrierGetter) {
        mNetworkGetter = networkGetter;
        mCarrierGetter = carrierGetter;
    }

    /**
     * Add all of available attributes to the given metric
     * @param metric metric to receive attributes
     */
    void addAttributes(Metric metric) {
        addIfNotNull(metric, "network", mNetworkGetter);
        addIfNotNull(metric, "carrier", mCarrierGetter);
    }

    /**
     * Adds the getter's value under the given key if the getter exists and the value is not empty.
     */
    private static void addIfNotNull(Metric metric, String key, Getter<String> getter) {
        if (getter != null) {
            String value = getter.get();
            if (!TextUtils.isEmpty(value)) {
                // Appends to the metric's own attribute list, so the metric passed in is changed
                // in place.
                metric.getAttributes().add(new Pair<>(key, value));
            }
        }
    }

}
