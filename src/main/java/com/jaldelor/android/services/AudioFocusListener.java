/*
 * Maps audio focus changes onto the service: permanent loss pauses, transient loss mutes, a
 * duckable loss drops to a quarter of full volume and regaining focus restores full volume.
 */
package com.jaldelor.android.services;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioService service;

    AudioFocusListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Only permanent loss pauses; transient losses keep the player running, and the gain
        // branch undoes either the mute or the duck. Other codes change nothing.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            /* Focus lost for good; pause playback. */
            service.pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            /* Mute until focus returns. */
            service.setVolume(0.0f, 0.0f);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            /* Duck the volume. */
            service.setVolume(0.25f, 0.25f);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            /* Restore full volume. */
            service.setVolume(1.0f, 1.0f);
        }
    }
}
