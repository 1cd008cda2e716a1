/*
 * Builds the renderers for plain URI playback: a DefaultUriDataSource feeds an
 * ExtractorSampleSource, which feeds one MediaCodec audio renderer. The results are written
 * straight into the ExoPlayerManager's package-private fields and then given to the player's
 * prepare. ExoPlayerManager.prepare() drives this builder after it resets those fields and sets
 * the building state.
 */
package com.jaldelor.android.libraries;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public final class ExoRendererBuilder implements RendererBuilder {

    /**
     * Allocator segment size in bytes: 64 * 1024 = 65,536.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * 256 segments of 65,536 bytes cap the sample source's buffer at 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEGMENT_COUNT = 256;
    /**
     * Equals the renderer count that ExoPlayerManager passes to ExoPlayer.Factory.newInstance.
     */
    private static final int RENDERER_COUNT = 2;

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExoRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(ExoPlayerManager player) {
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        // Build the audio renderer.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.handler, null);
        // The data source reports each transfer to the bandwidth meter, which was created with the
        // manager's handler and a null listener.
        DataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(
                uri, dataSource, allocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
        TrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, null, true,
                player.handler, player, AudioCapabilities.getCapabilities(context));

        TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
        // Audio goes in slot 1; slot 0 stays null and becomes a DummyTrackRenderer in the loop
        // below.
        renderers[1] = audioRenderer;

        for (int i = 0; i < RENDERER_COUNT; i++) {
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new DummyTrackRenderer();
            }
        }

        // Complete preparation.
        player.primaryRenderer = renderers[0];
        // Trace: renderers[0] is the dummy, not a MediaCodecTrackRenderer, so the first test fails
        // and the counters come from the audio renderer in slot 1; the result is null only if
        // neither slot holds a MediaCodecTrackRenderer.
        player.codecCounters = player.primaryRenderer instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) player.primaryRenderer).codecCounters
                : renderers[1] instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) renderers[1]).codecCounters : null;
        player.bandwidthMeter = bandwidthMeter;

        // The manager's fields are filled before prepare, and state 3 is set afterwards, so
        // prepare() knows to stop the player.
        player.player.prepare(renderers);
        player.rendererState = 3;
    }
}
