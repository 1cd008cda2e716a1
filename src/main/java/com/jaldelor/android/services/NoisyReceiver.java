package com.jaldelor.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.jaldelor.android.model.state.AudioStateChangedEvent;
import com.jaldelor.android.libraries.EventBus;

/**
 * Posts the current playback state and title when audio is about to
 * become noisy, e.g. when the headphones are disconnected.
 */
final class NoisyReceiver extends BroadcastReceiver {
    final AudioService service;

    NoisyReceiver(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only this action is handled; a null action would throw here.
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // State is read before any pause elsewhere, so it reports whether playback was on when
            // the output turned noisy.
            AudioStateChangedEvent audioState = new AudioStateChangedEvent(service.playing);
            audioState.title = service.title;
            EventBus.getInstance().post(audioState);
        }
    }
}
