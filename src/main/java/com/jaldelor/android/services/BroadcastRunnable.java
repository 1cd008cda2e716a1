package com.jaldelor.android.services;

import android.app.Activity;
import android.content.Intent;

import com.jaldelor.android.libraries.IntentKeys;

/**
 * Sends an ordered status broadcast whose result is collected by the
 * service's result receiver.
 */
final class BroadcastRunnable implements Runnable {

    /**
     * Service holding the audio stream.
     */
    final AudioService service;

    BroadcastRunnable(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        AudioService current = service;
        // Ready and playing are computed but not sent with the broadcast.
        boolean ready = current.playing && current.mediaPlayer != null;
        boolean playing = ready && current.mediaPlayer.isPlaying();
        Intent intent = new Intent(IntentKeys.ACTION_PING_ACTIVITIES);
        // Ordered so that a receiver may add the quit flag, which the extra receiver reads last.
        current.sendOrderedBroadcast(intent, null, current.extraReceiver, null, Activity.RESULT_OK, null, null);
    }
}
