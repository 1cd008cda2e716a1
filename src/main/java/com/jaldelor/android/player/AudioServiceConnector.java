/*
 * Client side of the audio service binding. It holds the connection, the bound flag, the service
 * reference and the stream to request, which AudioServiceConnection reads when the service
 * connects. play and pause forward to the service only after bound is set and the service
 * reference is filled in, while isPlaying needs only the service reference.
 */
package com.jaldelor.android.player;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.SurfaceHolder;

import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.services.AudioService;

public final class AudioServiceConnector {
    public boolean keepAlive;
    public ServiceConnection connection;
    public boolean bound;
    public AudioService audioService;
    public final Context context;
    public String streamUrl;
    public String streamTitle;
    public int streamType;
    /** The screen's controller, told when the service is bound. */
    PlaybackController playbackController;
    SurfaceHolder surfaceHolder;

    public AudioServiceConnector(Context context) {
        this.context = context;
    }

    public void play() {
        if (isUnbound())
            return;

        if (audioService != null) {
            audioService.play();
        }
    }

    public void pause() {
        if (isUnbound())
            return;

        if (audioService != null) {
            audioService.pause();
        }
    }

    public boolean isPlaying() {
        return audioService != null && audioService.playing;
    }

    private boolean isUnbound() {
        return !bound;
    }

    /**
     * Clearing keep-alive sends an ACTION_STOP intent to the audio service through startService;
     * setting it only records the flag.
     */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        if (!keepAlive) {
            context.startService(new Intent(context, AudioService.class)
                    .setAction(IntentKeys.ACTION_STOP));
        }
    }
}
