// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Unlike ExoPlayer's class, this does not implement MediaPlayerControl.
 */
public class PlayerControl {
    private final ExoPlayer exoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }
}
