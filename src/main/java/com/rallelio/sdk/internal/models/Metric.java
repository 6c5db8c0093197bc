/*
 * Describes one measured event as a type string, a name, the time of creation, an integer value
 * and a list of string pairs. The counter, gauge and timer factories build the name by sanitizing
 * each part and joining the parts with dots. Counters start with value 1. Gauges and timers keep
 * -1, which isValid treats as unset, so they need value() before they count as valid.
 */
package com.rallelio.sdk.internal.models;

import com.rallelio.sdk.internal.functional.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Metric models are descriptors of various events, which may be aggregated and emitted in a variety
 * of ways. {@link Metric} instances have three components:
 * <ul>
 *     <li>Type: What kind of {@link Metric} this represents (e.g. Counter, Timer, etc.)</li>
 *     <li>Name: Any valid string (special characters and whitespace will be sanitized into
 *     underscores</li>
 *     <li>Value: A value associated with this event (optional)</li>
 * </ul>
 */
public class Metric {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    private static final String INVALID_CHARS = "[^a-zA-Z0-9\\-_]";
    private static final String TYPE_COUNTER = "counter";
    private static final String TYPE_GAUGE = "gauge";
    private static final String TYPE_TIMER = "timer";
    private static final int INVALID_VALUE = -1;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Properties
    private final String mType;
    private final String mName;
    private final Date mTime;
    private int mValue = INVALID_VALUE;
    private List<Pair<String, String>> mAttributes = new ArrayList<>();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods

    private static String sanitizeName(String string) {
        // Every character outside letters, digits, hyphen and underscore becomes an underscore,
        // dots included, so "get user.v2" becomes "get_user_v2".
        return string.replaceAll(INVALID_CHARS, "_");
    }

    /**
     * Names passed here are stored as given, without sanitizing; the timestamp is fixed at
     * construction.
     */
    public Metric(String type, String name) {
        mType = type;
        mName = name;
        mTime = new Date();
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public Date getTime() {
        return mTime;
    }

    public boolean hasAttributes() {
        return !mAttributes.isEmpty();
    }

    public List<Pair<String, String>> getAttributes() {
        return mAttributes;
    }

    /**
     * A counter represents one occurrence, hence the initial value 1.
     */
    public static Metric counter(String... name) {
        return new Metric(TYPE_COUNTER, flatten(name))
                .value(1);
    }

    /**
     * Parts are sanitized first and then joined, so {"api", "get user"} flattens to
     * "api.get_user". A null part is written as the text "null" instead of failing.
     */
    private static String flatten(String[] nameComponents) {
        StringBuilder builder = new StringBuilder();
        for (String component : nameComponents) {
            if (builder.length() > 0) {
                builder.append('.');
            }
            if (component == null) {
                builder.append("null");
            } else {
                builder.append(sanitizeName(component));
            }
        }
        return builder.toString();
    }

    public static Metric gauge(String... name) {
        return new Metric(TYPE_GAUGE, flatten(name));
    }

    public static Metric timer(String... name) {
        return new Metric(TYPE_TIMER, flatten(name));
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Returns this so calls can chain, as in gauge("x").value(5).
     */
    public Metric value(int value) {
        mValue = value;
        return this;
    }

    @Override
    public String toString() {
        return "Metric{" +
                "mType='" + mType + '\'' +
                ", mName='" + mName + '\'' +
                ", mValue=" + mValue +
                ", mTime=" + mTime +
                ", mAttributes=" + mAttributes +
                '}';
    }

    /**
     * Only the sentinel -1 marks a metric invalid, so an explicit value(-1) also reads as unset.
     */
    public boolean isValid() {
        return mValue != INVALID_VALUE;
    }
}
