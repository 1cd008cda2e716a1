// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Holds the sample source; ExoPlayer.prepare reads the stream through it.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {
    final ExtractorSampleSource source;

    public interface EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    /**
     * Keeps only the source; unlike ExoPlayer v1, it ignores the other arguments and never calls
     * the listener.
     */
    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, Object drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener,
            AudioCapabilities audioCapabilities) {
        this.source = source;
    }
}
