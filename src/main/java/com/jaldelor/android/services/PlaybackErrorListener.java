package com.jaldelor.android.services;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final AudioService service;

    PlaybackErrorListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        /* Clear the flag that was set when the player got prepared. */
        service.prepared = false;
        /* Deal with the error the player just encountered. */
        service.handleError(extra, false);
        /* Errors are not explicitly handled. */
        return false;
    }
}
