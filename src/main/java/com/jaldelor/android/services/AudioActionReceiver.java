/*
 * Applies the play, pause and next actions broadcast by the media button handlers to the service,
 * and pauses when a Bluetooth link drops or is about to. Each branch checks the service's state
 * first, so a repeated action does nothing.
 */
package com.jaldelor.android.services;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldelor.android.libraries.Defaults;
import com.jaldelor.android.libraries.IntentKeys;

final class AudioActionReceiver extends BroadcastReceiver {

    final AudioService service;

    AudioActionReceiver(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // Pause acts only while playing and play only while paused, so a screen that already
        // acted on the same media key is not undone.
        if (intent.getAction().equals(IntentKeys.ACTION_PAUSE)) {
            if (service.playing) {
                service.pause();
            }
        } else if (intent.getAction().equals(IntentKeys.ACTION_PLAY)) {
            if (!service.playing) {
                service.play();
            }
        } else if (intent.getAction().equals(IntentKeys.ACTION_NEXT)) {
            // Skipping needs a playlist stream and a prepared player; otherwise next is ignored.
            if (service.streamType == Defaults.STREAM_TYPE_PLAYLIST.intValue() && service.prepared) {
                service.skipNext();
            }
        } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) ||
                intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
            // A finished and a requested disconnect both pause, but only while playing.
            if (service.playing) {
                service.pause();
            }
        }
    }
}
