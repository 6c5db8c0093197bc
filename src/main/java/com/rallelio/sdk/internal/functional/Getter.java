package com.rallelio.sdk.internal.functional;

/**
 * Supplies a value when asked; lets a value be read late (configuration, phone state).
 */
public interface Getter<T> {

    /**
     * Called at each read, so the value may differ between calls.
     */
    T get();

}
