package com.jaldelor.android.playback.listeners;

/**
 * Told by PlaybackController whenever the wanted play state changes.
 */
public interface PlaybackObserver {
    /**
     * Gets the wanted state, not confirmation that audio has actually started or stopped.
     */
    void setPlaying(boolean playing);
}
