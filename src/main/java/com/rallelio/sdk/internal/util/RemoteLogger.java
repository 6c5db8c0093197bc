package com.rallelio.sdk.internal.util;

import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.rallelio.sdk.Button;
import com.rallelio.sdk.internal.api.ButtonApi;
import com.rallelio.sdk.internal.core.Storage;
import com.rallelio.sdk.internal.models.Configuration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class for managing Remote Logging.
 *
 * <p>
 *   Static invocations use the managed instance of the static Button, if one exists.
 *   Remote logging is rate limited by the stored configuration parameters.
 * </p>
 */
public class RemoteLogger {

    private final Storage mStorage;

    private final ButtonApi mApi;

    private static final String TAG = "RemoteLogger";

    /**
     * A single thread runs the network calls off the caller's thread, one at a time in submission
     * order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ButtonThreadFactory("RemoteLogger"));

    /**
     * Constructor accepts storage and api.
     * @param storage params synchronized in storage.
     * @param api api for making log calls.
     */
    public RemoteLogger(Storage storage, ButtonApi api) {
        mStorage = storage;
        mApi = api;
    }

    /**
     * When applied to a thread, RemoteLogger acts as a preconfigured UncaughtExceptionHandler,
     * which invokes remote logging based on its synchronized preferences storage.
     *
     * RemoteLogger replaces default UncaughtExceptionHandler.
     */
    public static void registerCurrentThread() {

        Button button = Button.getButton();
        if (button == null) {
            return;
        }

        RemoteLogger logger = button.getRemoteLogger();
        if (logger == null) {
            return;
        }

        logger.doRegisterCurrentThread();
    }


    /**
     * package-private for testing. Static method merely initiates an instance.
     */
    void doRegisterCurrentThread() {

        // Do nothing for main thread.
        Looper mainLooper = Looper.getMainLooper();
        Thread currentThread = Thread.currentThread();

        // The main thread is never given this handler.
        if (currentThread == mainLooper.getThread()) {
            return;
        }

        Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();

        // do nothing if a non-default handler already exists.
        if (handler != null && handler != currentThread.getThreadGroup()) {
            return;
        }

        currentThread.setUncaughtExceptionHandler(mOnUncaughtException);
    }


    private Thread.UncaughtExceptionHandler mOnUncaughtException = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The exception is only recorded and logged; nothing is rethrown, and a failure while
            // recording is logged too.
            try {
                onException(ex);
                Log.e(TAG, "Handled exception.", ex);
            } catch (Exception e) {
                Log.e(TAG, "Exception while handling exception.", e);
            }
        }
    };


    /**
     * Intercept an exception event and buffer its details.
     *
     * Internal use only. This method is used for onUncaughtExceptionHandler.
     *
     * @param ex throwable to log.
     */
    public synchronized void onException(Throwable ex) {

        if (!shouldRemoteLog()) {
            return;
        }

        String stackTrace = ButtonUtil.toString(ex);
        // Stored for upload by checkPendingCrashes; the remote-log time is not marked here.
        mStorage.storeException(stackTrace);
    }


    boolean shouldRemoteLog() {

        // A missing configuration falls back to the empty configuration.
        Configuration.Parameters parameters = getConfiguration().getParameters();

        if (!parameters.isCrashReporterEnabled()) {
            return false;
        }

        long lastRemoteLogTime = mStorage.getExceptionTime();

        // never log, continue
        if (lastRemoteLogTime == 0) {
            return true;
        }

        long now = System.currentTimeMillis();
        // If the stored time is ahead of now, elapsed is zero, so logging stays suppressed until
        // the clock passes the stored time. Example: with a 300 s interval, more than 300000 ms
        // must pass.
        long earlier = Math.min(now, lastRemoteLogTime);
        long elapsed = now - earlier;
        long minimum = parameters.getCrashReportingIntervalSeconds() * 1000;

        return elapsed > minimum;
    }


    private Configuration getConfiguration() {
        Configuration configuration = mStorage.getConfiguration();
        if (configuration == null) {
            configuration = Configuration.emptyConfiguration();
        }
        return configuration;
    }


    public static void logException(Throwable throwable) {
        RemoteLogger logger = getLogger();
        if (logger == null) {
            return;
        }
        logger.doLogException(ButtonUtil.toString(throwable));
    }


    /**
     * @return managed instance of RemoteLogger or null.
     */
    @Nullable
    private static RemoteLogger getLogger() {

        Button button = Button.getButton();
        if (button == null) {
            return null;
        }

        RemoteLogger logger = button.getRemoteLogger();
        if (logger == null) {
            return null;
        }

        return logger;
    }

    /**
     * Immediately remote log an existing throwable.
     *
     * @param throwable string form of the throwable to log.
     */
    private synchronized void doLogException(final String throwable) {

        if (!shouldRemoteLog()) {
            return;
        }

        // Marked before the asynchronous call, so a failed upload still counts against the
        // interval.
        mStorage.markDidRemoteLog();

        mExecutor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    mApi.logException(throwable);
                } catch (Exception e) {
                    // Upload failures are logged only; the exception is not retried.
                    Log.w(TAG, "Exception while logging error exception", e);
                }
            }
        });
    }

    /**
     * Internal use only. Immediately remote log an SDK reporting error.
     * @param error SDK error message to log.
     */
    public static void logError(final String error) {

        // no action if there is no button or logger.
        RemoteLogger logger = getLogger();
        // Does nothing when there is no Button or no logger.
        if (logger == null) {
            return;
        }
        logger.doLogError(error);
    }

    synchronized void doLogError(final String error) {

        if (!shouldRemoteLog()) {
            return;
        }

        mStorage.markDidRemoteLog();

        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    mApi.logError(error);
                } catch (Exception e) {
                    Log.w(TAG, "Exception while logging error message", e);
                }
            }
        });
    }

    /**
     * Clears stored throwable, logs throwable to remote logging.
     */
    public void checkPendingCrashes() {

        String stackTrace = mStorage.getException();
        if (TextUtils.isEmpty(stackTrace)) {
            return;
        }

        // Cleared before upload, so a stored trace is sent at most once; if rate limiting blocks
        // it, it is dropped.
        mStorage.clearException();

        doLogException(stackTrace);
    }
}
