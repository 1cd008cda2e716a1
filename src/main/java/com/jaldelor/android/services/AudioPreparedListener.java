package com.jaldelor.android.services;

import android.media.MediaPlayer;

final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioService service;

    AudioPreparedListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        // Set on every prepare; the error listener clears it.
        service.prepared = true;
        service.requestFocus();
        /* Start playback if requested and this is the service's current player. */
        if (service.autoPlay && player == service.mediaPlayer) {
            service.startPlayback();
        }
        /* Are we already playing in the foreground? */
        if (service.foreground && service.prepared) {
            // Same notification id as the other prepared listener, so it replaces rather than
            // stacks the notification.
            service.startForeground(AudioService.NOTIFICATION_ID, service.buildNotification(false));
        }
    }
}
