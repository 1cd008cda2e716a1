// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays nothing aloud: prepare() opens the audio renderer's address through its data source on a
 * background thread and reads (discards) the bytes while playWhenReady, moving through the v1
 * states 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. Listeners hear of state changes and
 * errors on the thread that created the player.
 */
public class ExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public static final class Factory {
        /**
         * Ignores all three arguments, unlike v1, which sizes its renderers and buffering from
         * them.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayer();
        }
    }

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    private final Handler handler = new Handler();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private volatile boolean playWhenReady;
    private volatile int playbackState = STATE_IDLE;
    private int lastState = STATE_IDLE;
    private volatile boolean released;
    private Loader loader;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void prepare(TrackRenderer... renderers) {
        closeLoader();
        for (TrackRenderer renderer : renderers) {
            if (renderer instanceof MediaCodecAudioTrackRenderer) {
                loader = new Loader(((MediaCodecAudioTrackRenderer) renderer).source);
            }
        }
        changeState(STATE_PREPARING);
        if (loader != null) {
            loader.start();
        }
    }

    public int getSelectedTrack(int rendererIndex) {
        return 0;
    }

    /**
     * Listeners never get onPlayWhenReadyCommitted here, unlike v1, which sends it once the change
     * takes effect.
     */
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyAll();
            report(0);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Always 0 here, unlike v1, which gives the playback position in milliseconds.
     */
    public long getCurrentPosition() {
        return 0;
    }

    public synchronized void stop() {
        closeLoader();
        if (lastState != STATE_IDLE) {
            changeState(STATE_IDLE);
        }
    }

    public synchronized void release() {
        closeLoader();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void closeLoader() {
        if (loader != null) {
            loader.closed = true;
            notifyAll();
            loader = null;
        }
    }

    /**
     * Records the state and reports it, with the current playWhenReady, on the creating thread, in
     * order, as v1 does: getPlaybackState() changes when the report is handled.
     */
    private void changeState(int state) {
        lastState = state;
        report(state);
    }

    /** Reports a new state, or with 0 a playWhenReady change in the state current by then. */
    private void report(final int state) {
        final boolean ready = playWhenReady;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    if (state != 0) {
                        playbackState = state;
                    }
                    for (Listener listener : listeners) {
                        listener.onPlayerStateChanged(ready, playbackState);
                    }
                }
            }
        });
    }

    /**
     * Reads the stream and closes it itself once stop, release or a new prepare marks it closed;
     * its reports count only while it is the player's current loader.
     */
    private final class Loader extends Thread {
        final ExtractorSampleSource source;
        volatile boolean closed;

        Loader(ExtractorSampleSource source) {
            super("ExoPlayerLoader");
            this.source = source;
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[8192];
            boolean flowing = false;
            try {
                update(STATE_BUFFERING);
                source.dataSource.open(source.uri);
                while (!closed) {
                    synchronized (ExoPlayer.this) {
                        while (flowing && !playWhenReady && !closed) {
                            ExoPlayer.this.wait();
                        }
                    }
                    if (closed) {
                        break;
                    }
                    if (source.dataSource.read(buffer, 0, buffer.length) == -1) {
                        update(STATE_ENDED);
                        break;
                    }
                    if (!flowing) {
                        flowing = true;
                        update(STATE_READY);
                    }
                }
            } catch (InterruptedException e) {
                // closed while waiting
            } catch (Exception e) {
                fail(e);
            } finally {
                source.dataSource.close();
            }
        }

        private void update(int state) {
            synchronized (ExoPlayer.this) {
                if (!closed) {
                    changeState(state);
                }
            }
        }

        private void fail(Exception e) {
            synchronized (ExoPlayer.this) {
                if (closed) {
                    return;
                }
                final ExoPlaybackException error = new ExoPlaybackException(e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            for (Listener listener : listeners) {
                                listener.onPlayerError(error);
                            }
                        }
                    }
                });
                closed = true;
                loader = null;
                changeState(STATE_IDLE);
            }
        }
    }
}
