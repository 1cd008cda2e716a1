/*
 * Marks the service prepared once a player is ready and requests audio focus. Playback starts only
 * if auto-play is on and the ready player is still the service's current one; otherwise a
 * BufferingEvent(true) is posted, the same value sent when buffering ends. A service in the
 * foreground then refreshes its notification with buildNotification(false).
 */
package com.jaldelor.android.services;

import android.media.MediaPlayer;

import com.jaldelor.android.model.BufferingEvent;
import com.jaldelor.android.libraries.EventBus;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final AudioService service;

    PlayerPreparedListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        service.prepared = true;
        service.requestFocus();
        /* Start playback if requested and this is the service's current player. */
        if (service.autoPlay && player == service.mediaPlayer) {
            service.startPlayback();
        } else {
            EventBus.getInstance().post(new BufferingEvent(true));
        }
        /* Are we already playing in the foreground? */
        if (service.foreground && service.prepared) {
            service.startForeground(AudioService.NOTIFICATION_ID, service.buildNotification(false));
        }
    }
}
