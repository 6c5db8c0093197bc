package com.rallelio.sdk.internal.functional;

/**
 * Observer registration of type T; what triggers the observers is up to each implementation.
 */
public interface Observable<T> {

    void addObserver(T observer);

    void removeObserver(T observer);

}
