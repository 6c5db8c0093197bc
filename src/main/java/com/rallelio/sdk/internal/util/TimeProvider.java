package com.rallelio.sdk.internal.util;

/**
 * Source of the current time in milliseconds; lets timing code be driven by a given clock.
 */
public interface TimeProvider {

    /**
     * Milliseconds from whatever clock the implementation wraps.
     */
    long getTime();

}
