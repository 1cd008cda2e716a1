// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {
    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
