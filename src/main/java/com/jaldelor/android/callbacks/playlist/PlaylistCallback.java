package com.jaldelor.android.callbacks.playlist;

/**
 * Receives the next stream address of a playlist and the number of entries left after it.
 */
public interface PlaylistCallback {
    /**
     * remaining counts the entries after this one; 0 means this track is the last.
     */
    void onTrackLoaded(String track, int remaining);
}
