package com.rallelio.sdk.internal.functional;

/**
 * An Objection is a way to communicate an operation should be cancelled. Use this to implement
 * a cooperative cancellation mechanism.
 */
public interface Objection {

    /**
     * Returns true when the operation should be cancelled.
     */
    boolean isActive();

}
