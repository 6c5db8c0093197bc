/*
 * Holds client events in a queue that is kept in a file when a directory is given and otherwise
 * lives in memory. The queue is built lazily by getQueue on first use. An oversized or unopenable
 * file is deleted, and an in-memory queue replaces any file that cannot be opened. add, peek and
 * remove delegate to that queue. Any exception in them calls reset, which closes and deletes the
 * file and clears both fields, so the next call falls back to an empty in-memory queue for the
 * rest of this object's life.
 */
package com.rallelio.sdk.internal.events;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.rallelio.sdk.internal.api.models.ClientEventDTO;
import com.rallelio.sdk.internal.util.ButtonLog;
import com.rallelio.thirdparty.com.squareup.FileObjectQueue;
import com.rallelio.thirdparty.com.squareup.InMemoryObjectQueue;
import com.rallelio.thirdparty.com.squareup.ObjectQueue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventQueue {

    private static final String TAG = "EventQueue";

    /**
     * Maximum size of file used for persisting queues.
     */
    private static final long MAX_EVENTS_FILE_SIZE = 2 * 1024 * 1024; /* 2MB */

    @Nullable
    private File mEventsFile;

    @Nullable
    private ObjectQueue<ClientEventDTO> mQueue;

    /**
     * With a null directory no file is set, so getQueue always builds an in-memory queue.
     */
    public EventQueue(@Nullable File directory, String filename) {
        if (directory != null) {
            mEventsFile = new File(directory, filename);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one queue over the file.
     */
    private synchronized ObjectQueue<ClientEventDTO> getQueue() {
        if (mQueue == null) {
            if (mEventsFile != null) {
                try {
                    // Files over 2,097,152 bytes are deleted before opening, so their stored
                    // events are dropped and the queue starts empty.
                    if (mEventsFile.exists() && mEventsFile.length() > MAX_EVENTS_FILE_SIZE) {
                        mEventsFile.delete();
                    }
                    mQueue = new FileObjectQueue<>(mEventsFile, new EventFileConverter());
                    ButtonLog.infoFormat(TAG, "Initialized EventQueue at %s with entries: %s", mEventsFile.getPath(), mQueue.size());
                } catch (IOException e) {
                    mEventsFile.delete();
                    ButtonLog.warn(TAG, "Could not create file queue at %s" + mEventsFile.getPath() + " falling back to in-memory only.", e);
                    mQueue = new InMemoryObjectQueue<>();
                    // Clearing the file keeps later resets from deleting the path and makes
                    // isPersistent report false.
                    mEventsFile = null;
                }
            } else {
                mQueue = new InMemoryObjectQueue<>();
            }
        }

        return mQueue;
    }

    @WorkerThread
    public void add(ClientEventDTO object) {
        try {
            getQueue().add(object);
        } catch (Exception e) {
            ButtonLog.warn(TAG, "Exception while adding to queue.", e);
            // Recovery discards every stored event; the next call starts over in memory.
            reset();
        }
    }

    @WorkerThread
    public List<ClientEventDTO> peek(int n) {
        List<ClientEventDTO> events;

        try {
            events = getQueue().peek(n);
        } catch (Exception e) {
            ButtonLog.warn(TAG, "Exception while adding to queue.", e);
            reset();
            // On failure the caller gets an empty list, as if nothing were queued.
            events = new ArrayList<>();
        }

        return events;
    }

    @WorkerThread
    public void remove() {
        // Removes only the head event.
        remove(1);
    }

    @WorkerThread
    public void remove(int n) {
        try {
            getQueue().remove(n);
        } catch (Exception e) {
            ButtonLog.warn(TAG, "Exception while removing from queue.", e);
            reset();
        }
    }

    private void reset() {
        try {
            if (mQueue instanceof FileObjectQueue) {
                ((FileObjectQueue) mQueue).close();
            }
        } catch (Exception e) {
            ButtonLog.warnFormat(TAG, "Exception while resetting", e);
        }

        if (mEventsFile != null && mEventsFile.exists()) {
            mEventsFile.delete();
        }

        // With both fields null, the next getQueue sees no file and creates an in-memory queue.
        mEventsFile = null;
        mQueue = null;
    }

    @Override
    public String toString() {
        return "EventQueue{" +
                "mQueue=" + (mQueue != null ? mQueue : "null") +
                '}';
    }

    void test_close() {
        if (mQueue instanceof FileObjectQueue) {
            ((FileObjectQueue)mQueue).close();
        }
    }

    /**
     * Calling size or isPersistent also creates the queue if it does not exist yet.
     */
    public int size() {
        return getQueue().size();
    }

    public boolean isPersistent() {
        return (getQueue() instanceof FileObjectQueue);
    }
}
