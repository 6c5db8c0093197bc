package com.rallelio.sdk.internal.events;

import android.support.annotation.WorkerThread;

import com.rallelio.sdk.internal.api.ButtonApi;
import com.rallelio.sdk.internal.api.models.ClientEventDTO;
import com.rallelio.sdk.internal.util.ButtonLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Records the app's events in the (persistent) event queue and sends them to the Button API in batches;
 * an event leaves the queue only once the API has taken it.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";
    /**
     * At most 20 events per request: 45 queued are sent as 20, 20, then 5.
     */
    private static final int BATCH_SIZE = 20;

    private final EventQueue mQueue;
    private final ButtonApi mApi;
    private final ExecutorService mExecutor;

    public EventTracker(EventQueue queue, ButtonApi api, ExecutorService executor) {
        mQueue = queue;
        mApi = api;
        mExecutor = executor;
    }

    /**
     * Tracks an event with properties given as key, value, key, value...
     */
    public void trackEventWithProperties(String name, String... keysAndValues) {
        JSONObject properties = new JSONObject();
        try {
            // A trailing key without a value is ignored: 3 arguments give one pair. A null key
            // throws, and the pairs after it are dropped; the event is still tracked.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                properties.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            ButtonLog.warn(TAG, "Could not add event properties", e);
        }
        // The timestamp is taken on the caller's thread at tracking time, not at sending.
        final ClientEventDTO event = new ClientEventDTO(name, System.currentTimeMillis(), properties);
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Added and flushed on the worker, so this task runs in order with the other
                // flushes.
                mQueue.add(event);
                flush();
            }
        });
    }

    /**
     * Sends the queued events; stops at the first batch the API does not take (it stays queued).
     */
    @WorkerThread
    public void flush() {
        // Must run on the SDK worker: peek and remove assume the head of the queue does not change
        // between them.
        List<ClientEventDTO> batch = mQueue.peek(BATCH_SIZE);
        while (!batch.isEmpty()) {
            try {
                mApi.postEvents(batch);
            } catch (Exception e) {
                ButtonLog.warn(TAG, "Could not send events, they stay queued.", e);
                return;
            }
            // Removes from the head only as many events as were posted.
            mQueue.remove(batch.size());
            batch = mQueue.peek(BATCH_SIZE);
        }
    }
}
