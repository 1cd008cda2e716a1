package com.jaldelor.android.model;

/**
 * Indicate the activity should be finished.
 */
public final class TerminateEvent {
    /**
     * Holds no fields; only the type of the object carries meaning.
     */
    public TerminateEvent() {
    }
}
