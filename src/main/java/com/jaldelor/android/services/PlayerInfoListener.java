/*
 * Reports the player's buffering start and end as BufferingEvents on the event bus, false when
 * buffering begins and true when it ends; other info codes are ignored, and false is returned for
 * every code.
 */
package com.jaldelor.android.services;

import android.media.MediaPlayer;

import com.jaldelor.android.model.BufferingEvent;
import com.jaldelor.android.libraries.EventBus;

final class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    final AudioService service;

    PlayerInfoListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                EventBus.getInstance().post(new BufferingEvent(false));
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                EventBus.getInstance().post(new BufferingEvent(true));
                break;

        }
        // Return false meaning the info was not handled
        return false;
    }
}
