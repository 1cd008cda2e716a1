/*
 * Forwards the player's buffering start and end info codes to the event bus as BufferingEvents,
 * false at start and true at end; every other info code is ignored, and false is returned for all
 * of them.
 */
package com.jaldelor.android.services;

import android.media.MediaPlayer;

import com.jaldelor.android.model.BufferingEvent;
import com.jaldelor.android.libraries.EventBus;

final class BufferingInfoListener implements MediaPlayer.OnInfoListener {

    final AudioService service;

    BufferingInfoListener(AudioService service) {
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
