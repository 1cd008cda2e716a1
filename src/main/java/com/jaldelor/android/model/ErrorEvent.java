package com.jaldelor.android.model;

/**
 * Indicates an error.
 */
public final class ErrorEvent {
    /**
     * Carries no data; the type of the object is the whole message.
     */
    public ErrorEvent() {
    }

}
