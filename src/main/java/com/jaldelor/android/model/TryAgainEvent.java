package com.jaldelor.android.model;

/**
 * Carries no data; the type of the object is the whole message.
 */
public final class TryAgainEvent {
    public TryAgainEvent() {
    }
}
