package com.jaldelor.android.model;

/**
 * Holds no fields; receivers act on the type alone, nothing else.
 */
public final class PlaybackErrorEvent {
    public PlaybackErrorEvent() {
    }
}
