package com.rallelio.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rallelio.sdk.internal.api.ButtonApi;
import com.rallelio.sdk.internal.core.Storage;
import com.rallelio.sdk.internal.events.EventQueue;
import com.rallelio.sdk.internal.events.EventTracker;
import com.rallelio.sdk.internal.functional.Getter;
import com.rallelio.sdk.internal.models.Configuration;
import com.rallelio.sdk.internal.models.Metric;
import com.rallelio.sdk.internal.util.AttributesProvider;
import com.rallelio.sdk.internal.util.ButtonLog;
import com.rallelio.sdk.internal.util.ButtonThreadFactory;
import com.rallelio.sdk.internal.util.Metrics;
import com.rallelio.sdk.internal.util.RemoteLogger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Button SDK of the app: one instance, made by {@link #getButton(Context)}. It holds the SDK's storage,
 * API, event tracker and remote logger; {@link #start()} reads the remote configuration, reports a crash
 * left from the last run, starts the metrics and sends the queued events.
 * <p/>
 * The application ID, if any, comes from the manifest's meta-data {@value #META_APPLICATION_ID}.
 */
public class Button {

    public static final String META_APPLICATION_ID = "com.rallelio.sdk.ApplicationId";

    private static final String TAG = "Button";
    private static final String EVENTS_FILE = "com.rallelio.sdk.events";

    private static Button sButton;

    private final Context mContext;
    private final String mApplicationId;
    private final Storage mStorage;
    private final ButtonApi mApi;
    /**
     * All SDK work submitted here runs one task at a time, in submission order: the configuration
     * fetch, event flushes, queue writes, metric posts and drop-in requests. For example, a
     * drop-in request waits behind the start-up fetch.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ButtonThreadFactory("Worker"));
    private final EventTracker mEventTracker;
    private final RemoteLogger mRemoteLogger;
    /**
     * Read and written only inside start(), which holds the instance lock.
     */
    private boolean mStarted;

    /**
     * The base URL is a parameter; getButton(Context) always passes ButtonApi.BASE_URL.
     */
    Button(Context context, String applicationId, String apiBaseUrl) {
        mContext = context;
        mApplicationId = applicationId;
        mStorage = new Storage(context);
        mApi = new ButtonApi(apiBaseUrl, applicationId);
        mEventTracker = new EventTracker(new EventQueue(context.getFilesDir(), EVENTS_FILE), mApi, mExecutor);
        mRemoteLogger = new RemoteLogger(mStorage, mApi);
    }

    /**
     * @return the SDK's instance, or null if none was made yet.
     */
    public static Button getButton() {
        // Not synchronized. This returns null until getButton(Context) has run once.
        return sButton;
    }

    /**
     * @return the SDK's instance, made on first use.
     */
    public static synchronized Button getButton(Context context) {
        if (sButton == null) {
            // Keeps the application context, so the instance holds no Activity.
            Context app = context.getApplicationContext();
            sButton = new Button(app, readApplicationId(app), ButtonApi.BASE_URL);
        }
        return sButton;
    }

    /**
     * Null when the package has no meta-data, the key is absent, or the lookup fails. The API then
     * sends no application ID header.
     */
    private static String readApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta != null ? meta.getString(META_APPLICATION_ID) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Runs once per instance; later calls return at once. Observers are added and pending crashes
     * are checked on the calling thread. The configuration fetch and the event flush are queued on
     * the worker.
     */
    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        ButtonLog.visibleFormat("Button SDK started (application ID: %s).", mApplicationId);

        final Metrics metrics = Metrics.init(new Getter<Configuration>() {
            @Override
            public Configuration get() {
                return mStorage.getConfiguration();
            }
        }, new AttributesProvider(mContext));
        metrics.getObservable().addObserver(new Metrics.Listener() {
            @Override
            public void onShouldReport() {
                // Taken and cleared before posting. If the post fails, only a warning is logged;
                // these metrics are not queued again.
                final List<Metric> pending = metrics.getPendingMetricsAndClear();
                if (pending.isEmpty()) {
                    return;
                }
                mExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mApi.postMetrics(pending);
                        } catch (Exception e) {
                            ButtonLog.warn(TAG, "Could not report metrics.", e);
                        }
                    }
                });
            }
        });

        mRemoteLogger.checkPendingCrashes();

        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed fetch keeps whatever configuration was stored before.
                    mStorage.setConfiguration(mApi.getConfiguration());
                } catch (Exception e) {
                    ButtonLog.warn(TAG, "Could not read the remote configuration.", e);
                }
                // Runs in the same task after the fetch, whether or not the fetch succeeded.
                mEventTracker.flush();
            }
        });
    }

    public Storage getStorage() {
        return mStorage;
    }

    public ButtonApi getApi() {
        return mApi;
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }

    public EventTracker getEventTracker() {
        return mEventTracker;
    }

    public RemoteLogger getRemoteLogger() {
        return mRemoteLogger;
    }
}
