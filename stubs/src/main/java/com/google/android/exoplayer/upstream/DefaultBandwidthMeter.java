// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    /**
     * Never measures bandwidth or calls the listener, unlike ExoPlayer.
     */
    public DefaultBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
    }
}
