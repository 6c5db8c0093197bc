package com.rallelio.sdk.internal.functional;

/**
 * Something that observers can register with to be told about its events.
 */
public interface Observable<T> {

    void addObserver(T observer);

    void removeObserver(T observer);

}
