package com.rallelio.sdk.internal.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's remote configuration, as the Button API answers it ({"parameters": {...}}) and as it is stored.
 * An empty configuration turns crash reporting and metrics off.
 */
public class Configuration {

    /**
     * The only top-level key, both in the API answer and in the stored copy.
     */
    private static final String KEY_PARAMETERS = "parameters";

    private final Parameters mParameters;

    private Configuration(Parameters parameters) {
        mParameters = parameters;
    }

    public static Configuration emptyConfiguration() {
        // Crash reporting off and both intervals 0.
        return new Configuration(new Parameters(false, 0, 0));
    }

    public static Configuration fromJson(JSONObject json) {
        // A missing "parameters" gives the empty configuration. A missing key inside it takes
        // false or 0.
        JSONObject p = json.optJSONObject(KEY_PARAMETERS);
        if (p == null) {
            return emptyConfiguration();
        }
        // optInt also accepts numeric strings, so "30" gives 30; any other value gives 0.
        return new Configuration(new Parameters(p.optBoolean(Parameters.KEY_CRASH_REPORTER_ENABLED, false),
                p.optInt(Parameters.KEY_CRASH_REPORTING_INTERVAL, 0),
                p.optInt(Parameters.KEY_METRICS_REPORT_INTERVAL, 0)));
    }

    /**
     * Writes the same keys fromJson reads, so the stored copy reads back to equal parameters.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONObject p = new JSONObject();
        try {
            p.put(Parameters.KEY_CRASH_REPORTER_ENABLED, mParameters.mCrashReporterEnabled);
            p.put(Parameters.KEY_CRASH_REPORTING_INTERVAL, mParameters.mCrashReportingIntervalSeconds);
            p.put(Parameters.KEY_METRICS_REPORT_INTERVAL, mParameters.mMetricsReportIntervalSeconds);
            json.put(KEY_PARAMETERS, p);
        } catch (JSONException e) {
            // The keys are constant and the values are boolean or int, so this is not expected.
            throw new IllegalStateException(e);
        }
        return json;
    }

    public Parameters getParameters() {
        return mParameters;
    }

    public static class Parameters {

        static final String KEY_CRASH_REPORTER_ENABLED = "crash_reporter_enabled";
        static final String KEY_CRASH_REPORTING_INTERVAL = "crash_reporting_interval_seconds";
        static final String KEY_METRICS_REPORT_INTERVAL = "metrics_report_interval_seconds";

        private final boolean mCrashReporterEnabled;
        /**
         * Both intervals are in seconds.
         */
        private final int mCrashReportingIntervalSeconds;
        private final int mMetricsReportIntervalSeconds;

        Parameters(boolean crashReporterEnabled, int crashReportingIntervalSeconds, int metricsReportIntervalSeconds) {
            mCrashReporterEnabled = crashReporterEnabled;
            mCrashReportingIntervalSeconds = crashReportingIntervalSeconds;
            mMetricsReportIntervalSeconds = metricsReportIntervalSeconds;
        }

        public boolean isCrashReporterEnabled() {
            return mCrashReporterEnabled;
        }

        public int getCrashReportingIntervalSeconds() {
            return mCrashReportingIntervalSeconds;
        }

        public int getMetricsReportIntervalSeconds() {
            return mMetricsReportIntervalSeconds;
        }
    }
}
