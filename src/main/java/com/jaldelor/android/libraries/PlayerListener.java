package com.jaldelor.android.libraries;

/**
 * Interface to be implemented by classes, in order to get notified of audio players state changes.
 */
public interface PlayerListener {

    /**
     * Called when the player's state has changed.
     *
     * @param state The current state of the player
     */
    void onStateChanged(int state);

    /**
     * Called when the player's state has reported errors.
     */
    void onError();
}
