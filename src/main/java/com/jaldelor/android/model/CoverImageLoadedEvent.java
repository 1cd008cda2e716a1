package com.jaldelor.android.model;

/** Represents success or failure of cover image loading. */
public final class CoverImageLoadedEvent {
    public boolean ready;

    /**
     * Stores the flag as passed; the field stays public and can be reassigned later.
     */
    public CoverImageLoadedEvent(boolean isReady) {
        ready = isReady;
    }
}
