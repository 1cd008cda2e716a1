package com.jaldelor.android.model;

/**
 * Indicates the player is buffering music.
 */
public final class BufferingEvent {
    public boolean enabled;

    /**
     * Stored as passed; PlayFragment builds one with true when its autoShare argument is set.
     */
    public BufferingEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
