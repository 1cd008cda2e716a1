/*
 * Wraps an ExoPlayer for audio playback and passes its state on to registered PlayerListeners.
 * prepare() resets the manager, reports a preparing state and hands itself to a RendererBuilder,
 * which writes primaryRenderer, codecCounters and bandwidthMeter and then prepares the player.
 * Player callbacks go through notifyStateChanged, which combines the player's state with the
 * manager's own rendererState and tells listeners only when something changed. Player errors go
 * both to the application EventBus and to each listener's onError, and release() stops and frees
 * the player.
 */
package com.jaldelor.android.libraries;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.google.android.exoplayer.util.PlayerControl;

import com.jaldelor.android.model.PlaybackErrorEvent;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerManager implements ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener, MediaCodecVideoTrackRenderer.EventListener, ChunkSampleSource.EventListener, DashChunkSource.EventListener, StreamingDrmSessionManager.EventListener, HlsSampleSource.EventListener, MetadataTrackRenderer.MetadataRenderer, TextRenderer, BandwidthMeter.EventListener, DebugTextViewHelper.Provider {
    /**
     * Manager phase as set by this class and the builder: 2 while renderers are being built, 3
     * once the builder has prepared the player, 1 after release or a player error, and 0 before
     * the first prepare.
     */
    int rendererState;
    final ExoPlayer player;
    final Handler handler;
    /**
     * Package-private, like the next two fields, so the builder in this package can fill them;
     * prepare() clears this one before each build.
     */
    TrackRenderer primaryRenderer;
    CodecCounters codecCounters;
    BandwidthMeter bandwidthMeter;

    /**
     * Copy-on-write, so each dispatch loop walks a snapshot: a listener added during a callback is
     * skipped in that pass, and no ConcurrentModificationException occurs.
     */
    private final CopyOnWriteArrayList<PlayerListener> listeners;
    private RendererBuilder rendererBuilder;
    private final PlayerControl playerControl;
    /**
     * Last playWhenReady and state sent to listeners; notifyStateChanged compares against this
     * pair to skip repeats.
     */
    private boolean lastPlayWhenReady;
    private int lastPlaybackState;
    private Surface surface;
    private Format format;
    private MetadataListener metadataListener;
    private CueListener cuesListener;
    private DownstreamListener downstreamListener;

    public final void onMetadata(Object metadata) {
        if(this.metadataListener != null) {
            this.getSelectedTrack(3);
        }

    }

    public ExoPlayerManager(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        // Two renderers, a 1000 ms minimum buffer and a 5000 ms minimum rebuffer; the count
        // matches the two slots ExoRendererBuilder fills.
        this.player = ExoPlayer.Factory.newInstance(2, 1000, 5000);
        this.player.addListener(this);
        this.playerControl = new PlayerControl(this.player);
        // Binds to the calling thread's Looper, and the builder uses this handler for renderer and
        // bandwidth events, so the manager has to be constructed on a thread that has a Looper.
        this.handler = new Handler();
        this.listeners = new CopyOnWriteArrayList<PlayerListener>();
    }

    /**
     * There is no duplicate check: a listener added twice is called twice for each event.
     */
    public final void addListener(PlayerListener listener) {
        this.listeners.add(listener);
    }

    private int getSelectedTrack(int rendererIndex) {
        return this.player.getSelectedTrack(rendererIndex);
    }

    public final void prepare() {
        // A player that the builder has already prepared is stopped before the rebuild.
        if(this.rendererState == 3) {
            this.player.stop();
        }

        this.format = null;
        this.primaryRenderer = null;
        // Setting 2 before notifying makes listeners see STATE_PREPARING before the builder runs.
        this.rendererState = 2;
        this.notifyStateChanged();
        // Runs synchronously; ExoRendererBuilder leaves rendererState at 3 when it returns.
        this.rendererBuilder.buildRenderers(this);
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        this.player.setPlayWhenReady(playWhenReady);
    }

    public final void release() {
        // Listeners are not notified of this change.
        this.rendererState = 1;
        this.surface = null;
        this.player.stop();
        this.player.release();
    }

    /**
     * Null after each prepare() until a source-0 format arrives through onDownstreamFormatChanged.
     */
    public final Format getFormat() {
        return this.format;
    }

    public final BandwidthMeter getBandwidthMeter() {
        return this.bandwidthMeter;
    }

    public final CodecCounters getCodecCounters() {
        return this.codecCounters;
    }

    public final long getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    /**
     * The arguments are ignored because notifyStateChanged reads both values back from the player.
     */
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        this.notifyStateChanged();
    }

    public final void onPlayerError(ExoPlaybackException error) {
        // Posted first; from a non-main thread MainThreadBus queues it, so bus subscribers can run
        // after the listeners below.
        EventBus.getInstance().post(new PlaybackErrorEvent());
        // State 1 makes later notifyStateChanged calls report the player's own state unmapped.
        this.rendererState = 1;
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            listener.onError();
        }

    }

    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListener listener = (PlayerListener)iterator.next();
            ;
        }

    }

    public final void onDroppedFrames(int count, long elapsed) {
        ;
    }

    public final void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        ;
    }

    public final void onDownstreamFormatChanged(int sourceId, Format newFormat, int trigger, long mediaTimeMs) {
        // A format is stored only for source 0, and only while a downstream listener is set.
        if(this.downstreamListener != null && sourceId == 0) {
            this.format = newFormat;
        }

    }

    public final void onDrmKeysLoaded() {
        ;
    }

    public final void onDrmSessionManagerError(Exception error) {
        ;
    }

    public final void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException error) {
        ;
    }

    public final void onAudioTrackInitializationError(AudioTrack.InitializationException error) {
        ;
    }

    public final void onAudioTrackWriteError(AudioTrack.WriteException error) {
        ;
    }

    public final void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        ;
    }

    public final void onCryptoError(MediaCodec.CryptoException error) {
        ;
    }

    public final void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        ;
    }

    public final void onLoadError(int sourceId, IOException error) {
        ;
    }

    public final void onCues(List<Cue> cues) {
        if(this.cuesListener != null) {
            this.getSelectedTrack(2);
        }

    }

    public final void onAvailableRangeChanged(TimeRange availableRange) {
        ;
    }

    public final void onPlayWhenReadyCommitted() {
        ;
    }

    public final void onDrawnToSurface(Surface drawnSurface) {
        ;
    }

    public final void onLoadStarted(int sourceId, long length, int type, int trigger, Format loadFormat, long mediaStartTimeMs, long mediaEndTimeMs) {
        ;
    }

    public final void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format loadFormat, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        ;
    }

    public final void onLoadCanceled(int sourceId, long bytesLoaded) {
        ;
    }

    public final void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
        ;
    }

    /**
     * Example: right after prepare() rendererState is 2, so PREPARING is reported whatever the
     * player says; if the next callback still maps to PREPARING with the same playWhenReady, the
     * comparison below finds no change and no listener is called.
     */
    private void notifyStateChanged() {
        boolean playWhenReady = this.player.getPlayWhenReady();
        int playbackState;
        if(this.rendererState == 2) {
            playbackState = ExoPlayer.STATE_PREPARING;
        } else {
            playbackState = this.player.getPlaybackState();
            // Once the builder has run, an IDLE reading from the player is reported as PREPARING
            // instead.
            if(this.rendererState == 3 && playbackState == ExoPlayer.STATE_IDLE) {
                playbackState = ExoPlayer.STATE_PREPARING;
            }
        }

        if(this.lastPlayWhenReady != playWhenReady || this.lastPlaybackState != playbackState) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                PlayerListener listener = (PlayerListener)iterator.next();
                listener.onStateChanged(playbackState);
            }

            this.lastPlayWhenReady = playWhenReady;
            this.lastPlaybackState = playbackState;
        }

    }
}
