package com.rallelio.sdk.internal.util;

import com.rallelio.sdk.internal.functional.Observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Publisher<T> implements Observable<T> {

    /**
     * A copy-on-write list lets observers add or remove themselves during perform. The loop sees
     * the list as it was when the loop began.
     */
    private final List<T> mObservers = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(T observer) {
        // Each observer is held only once, as judged by equals.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void removeObserver(T observer) {
        mObservers.remove(observer);
    }

    public void perform(Action<T> action) {
        for (T observer : mObservers) {
            action.perform(observer);
        }
    }

    public interface Action<T> {

        void perform(T observer);

    }
}
