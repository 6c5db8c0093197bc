package com.rallelio.sdk.internal.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.rallelio.sdk.internal.functional.Getter;
import com.rallelio.sdk.internal.functional.Observable;
import com.rallelio.sdk.internal.models.Configuration;
import com.rallelio.sdk.internal.models.Metric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Performance and lifecycle metrics.
 * <p/>
 * Accepts appropriate metrics, buffers them and notifies listeners to report them in batches
 * at a configured rate.
 */

public class Metrics {

    private static final String TAG = "Metrics";

    /**
     * Set only by init; until then the static add and timer methods do nothing.
     */
    private static Metrics sInstance;


    private static final TimeProvider DEFAULT_TIME_PROVIDER = new TimeProvider() {
        @Override
        public long getTime() {
            // Elapsed realtime is monotonic, so wall-clock changes do not shift report intervals
            // or timer durations.
            return SystemClock.elapsedRealtime();
        }
    };

    /**
     * Guarded by its own monitor, which also covers adding attributes to each metric.
     */
    private final List<Metric> mMetrics = new ArrayList<>();
    private final Publisher<Listener> mObservable = new Publisher<>();

    private final Getter<Configuration> mConfigGetter;

    private boolean mConfigured = false;
    private boolean mEnabled = false;

    private AttributesProvider mAttributesProvider;

    /**
     * Time in seconds between publish events. Set to zero to never report, just drop metrics.
     */
    private int mReportIntervalSeconds;

    /**
     * Time of the last report, in milliseconds as given by the time provider.
     */
    private long mTimeOfLastReport;
    private TimeProvider mTimeProvider;
    private final Runnable mPublishShouldReport = new Runnable() {

        @Override
        public void run() {
            // The interval restarts when this runs on the main looper, not when it is posted.
            mTimeOfLastReport = mTimeProvider.getTime();

            mObservable.perform(new Publisher.Action<Listener>() {
                @Override
                public void perform(Listener observer) {
                    observer.onShouldReport();
                }
            });
        }
    };


    /**
     * Weak keys let timers for metrics that are no longer referenced be dropped without a matching
     * timerEnd.
     */
    private Map<Metric, Long> mTimers = new WeakHashMap<>();

    private Handler mHandler = new Handler(Looper.getMainLooper());

    Metrics(TimeProvider timeProvider, Getter<Configuration> configGetter, AttributesProvider attributesProvider) {
        mTimeProvider = timeProvider;
        mConfigGetter = configGetter;
        mAttributesProvider = attributesProvider;
        // The first report waits a full interval from construction.
        mTimeOfLastReport = timeProvider.getTime();
    }

    /**
     * This must be called before adding any metrics.
     *
     * @return Instance of Metrics initialized with default singleton time provider.
     */
    public static Metrics init(Getter<Configuration> configGetter, AttributesProvider attributesProvider) {
        synchronized (Metric.class) {
            if (sInstance == null) {
                sInstance = new Metrics(DEFAULT_TIME_PROVIDER, configGetter, attributesProvider);
            }
        }

        return sInstance;
    }

    /**
     * Accept an appropriate metric if it exists, drop otherwise.
     *
     * @param metric metric to add.
     */
    public static void add(Metric metric) {
        if (sInstance != null) {
            sInstance.doAdd(metric);
        }
    }

    /**
     * Register the start of an event to be timed. A later start replaces an earlier one.
     *
     * @param metric metric to receive timer start.
     */
    public static void timerStart(@NonNull Metric metric) {
        if (sInstance != null) {
            sInstance.doTimerStart(metric);
        }
    }

    /**
     * Register the end of an event to be timed. If no start timestamp exists, discard.
     *
     * @param metric metric to receive timer end.
     */
    public static void timerEnd(@NonNull Metric metric) {
        if (sInstance != null) {
            sInstance.doTimerEnd(metric);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    void doTimerStart(Metric metric) {
        synchronized (mTimers) {
            // A second start for the same metric overwrites the first timestamp.
            mTimers.put(metric, mTimeProvider.getTime());
        }
    }

    void doTimerEnd(Metric metric) {

        final Map<Metric, Long> lock = mTimers;
        final Long startTimestamp;

        synchronized (lock) {

            // Without a recorded start the end is discarded and nothing is added.
            if (!mTimers.containsKey(metric)) {
                return;
            }

            startTimestamp = mTimers.get(metric);
            mTimers.remove(metric);
        }


        synchronized (lock) {

            if (startTimestamp == null) {
                return;
            }

            // Example: start 1000 ms, end 3500 ms, value 2500. Integer.MAX_VALUE ms is about 24.8
            // days; longer durations are clamped to it.
            long duration = mTimeProvider.getTime() - startTimestamp;

            // Clamp to the int range of the metric value.
            duration = Math.min(Integer.MAX_VALUE, duration);

            // value() returns the metric that is added from here on.
            metric = metric.value((int)duration);
        }

        doAdd(metric);
    }


    void doAdd(Metric metric) {

        // Configuration is read lazily on the first add unless configure was called earlier.
        if (!mConfigured) {
            configure(mConfigGetter.get());
        }

        // Will never accept metrics if disabled.
        if (isDisabled()) {
            return;
        }

        // Invalid metrics are dropped only after the enabled check, so nothing is logged while
        // disabled.
        if (!metric.isValid()) {
            ButtonLog.verboseFormat(TAG, "Discarding metric, no value: %s", metric);
            return;
        }

        ButtonLog.verboseFormat(TAG, "Adding metric: %s", metric);

        synchronized (mMetrics) {
            // Add system information from data providers.
            mAttributesProvider.addAttributes(metric);

            mMetrics.add(metric);
        }

        // Publish once the report interval has elapsed.
        if (shouldReport()) {
            // notify observers on the main thread
            publish();
        }
    }

    private boolean isDisabled() {
        return !isEnabled();
    }


    private void publish() {
        // Posting to the main looper means listeners are always notified on the main thread.
        mHandler.post(mPublishShouldReport);
    }


    private boolean shouldReport() {

        if (isDisabled()) {
            return false;
        }

        synchronized (mMetrics) {
            // An empty buffer never triggers a report.
            if (mMetrics.isEmpty()) {
                return false;
            }
        }

        if (mReportIntervalSeconds <= 0) {
            return false;
        }

        long millisSinceLastPublish = mTimeProvider.getTime() - mTimeOfLastReport;
        long reportIntervalMillis = TimeUnit.SECONDS.toMillis(mReportIntervalSeconds);

        // Example: a 60 s interval is 60000 ms; a report needs strictly more than 60000 ms since
        // the last one.
        return reportIntervalMillis < millisSinceLastPublish;
    }


    /**
     * @return a list copy of all pending metrics and clear the input buffer. Could return an empty
     * list. Caller should not attempt to publish an empty list.
     */
    public List<Metric> getPendingMetricsAndClear() {
        // Synchronized so the buffer is not modified by another thread while it is copied.
        synchronized (mMetrics) {
            // Copy and clear happen under one lock, so a metric added concurrently is neither lost
            // nor reported twice.
            ArrayList<Metric> pendingMetrics = new ArrayList<>(mMetrics);
            mMetrics.clear();

            return pendingMetrics;
        }
    }


    public void configure(Configuration config) {
        mConfigured = true;

        // Disabled metrics if absent or null.
        if (config == null) {
            // A null configuration disables metrics and leaves the previous report interval
            // untouched.
            mEnabled = false;
        }

        // Disable metrics if report interval is zero.
        else {
            // An interval of zero or less disables metrics, so later adds are dropped.
            mEnabled = config.getParameters().getMetricsReportIntervalSeconds() > 0;
            mReportIntervalSeconds = config.getParameters().getMetricsReportIntervalSeconds();
        }
    }


    /**
     * For internal use only.
     *
     * @return an observable with handlers for getting metrics.
     */
    public Observable<Listener> getObservable() {
        return mObservable;
    }


    /**
     * Always called on the main thread, via publish.
     */
    public interface Listener {

        /**
         * Report the accumulated metrics. This should invoke getPendingMetricsAndClear().
         */
        void onShouldReport();

    }

}
