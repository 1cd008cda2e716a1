package com.jaldelor.android.services;

import android.media.MediaPlayer;

import com.jaldelor.android.model.PlaybackErrorEvent;
import com.jaldelor.android.libraries.EventBus;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final AudioService service;

    PlayerErrorListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        /* Deal with the error the player just encountered. */
        service.handleError(extra, true);
        // Clients hear of the error only while more playlist entries remain.
        if (service.retryCount > 0) {
            /* Fire off a playback error to clients. */
            EventBus.getInstance().post(new PlaybackErrorEvent());
        }
        /* Return false meaning error not explicitly handled. */
        return false;
    }
}
