package com.jaldelor.android.callbacks;

/**
 * Activity that hosts the browse fragments and knows whether audio is playing.
 */
public interface PlaybackHost {

    boolean isPlaying();
}
