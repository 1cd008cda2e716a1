/*
 * Keeps one screen's play/pause intent in step with the audio service and the cover views. It
 * subscribes to bus events for metadata, buffering, cover readiness, connectivity, player
 * preparation, audio state, channel loading and headset removal, and mirrors them into the cover
 * frame and metadata panel when those are set. autoPlay records whether the user wants sound. Play
 * requests made before the player is prepared are queued and replayed on PlayerPreparedEvent;
 * those made before binding are parked until AudioServiceConnection calls runDeferredActions.
 */
package com.jaldelor.android.player;

import android.app.Activity;
import android.os.Handler;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.model.BufferingEvent;
import com.jaldelor.android.model.ChannelLoadingEvent;
import com.jaldelor.android.model.CoverImageLoadedEvent;
import com.jaldelor.android.model.HeadsetDisconnectEvent;
import com.jaldelor.android.model.InternetStateEvent;
import com.jaldelor.android.model.MetadataEvent;
import com.jaldelor.android.model.state.AudioStateChangedEvent;
import com.jaldelor.android.model.state.PlayerPreparedEvent;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.MediaUtils;
import com.jaldelor.android.playback.listeners.PlaybackObserver;
import com.jaldelor.android.views.CoverFrame;
import com.jaldelor.android.views.MetadataPanel;
import com.squareup.otto.Subscribe;
import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.event.EventBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class PlaybackController {
    public final AudioServiceConnector connector;
    public ArrayList<PlaybackObserver> observers = new ArrayList<PlaybackObserver>();
    public CoverFrame coverFrame;
    public MetadataPanel metadataPanel;
    private boolean streamReady = false;
    private boolean coverImageReady = false;
    /**
     * Starts true, so a play before any PlayerPreparedEvent goes to the service or to
     * deferredActions rather than to the pending queue.
     */
    private boolean playerPrepared = true;
    private Activity activity;
    /**
     * Play requests made while the player is prepared but the service is not yet bound; run by
     * runDeferredActions once it is.
     */
    private Set<Integer> deferredActions = new HashSet<Integer>();
    /**
     * Actions waiting for the player to be prepared, drained by onPlayerPreparedEvent; the only
     * action ever added is ACTION_PLAY.
     */
    private Set<Integer> pendingActions = new HashSet<Integer>();
    /**
     * Whether the user wants playback: true from construction, flipped by togglePlayback, and
     * overwritten by each audio state event unless ignoreAudioEvent is set.
     */
    public boolean autoPlay;
    /**
     * Tell PlaybackController to ignore the next audio state event and leave autoPlay unchanged
     */
    private boolean ignoreAudioEvent;
    private boolean initialized = true;

    public PlaybackController(final Activity context,
            AudioServiceConnector connector) {
        autoPlay = true;
        this.connector = connector;
        this.activity = context;
        // Registering back with the connector lets AudioServiceConnection reach runDeferredActions
        // once the service is bound.
        connector.playbackController = this;
    }

    @Subscribe
    public void onMetadataUpdated(MetadataEvent event) {
        if (metadataPanel != null && event.valid) {
            metadataPanel.updateMetadata(event.title, event.artist);
        }
    }

    @Subscribe
    public void onStreamIsReadyEvent(BufferingEvent event) {
        streamReady = event.enabled;
        if (coverFrame != null) {
            coverFrame.setStreamIsReady(streamReady);
        }
    }

    @Subscribe
    public void onCoverImageIsReadyEvent(CoverImageLoadedEvent event) {
        coverImageReady = event.ready;
        if (coverFrame != null) {
            coverFrame.setCoverImageIsReady(coverImageReady);
        }
    }

    @Subscribe
    public void onInternetConnectionStateChanged(InternetStateEvent event) {
        // Connectivity changes are rebroadcast as buffering and cover-ready events carrying the
        // same flag, so both readiness states of the cover frame follow the connection.
        if (coverFrame != null) {
            EventBus.getInstance().post(new BufferingEvent(event.connected));
            EventBus.getInstance().post(
                new CoverImageLoadedEvent(event.connected));
        }

        if (event.connected) {
            ignoreAudioEvent = false;
            if (autoPlay && !connector.isPlaying()) {
                connector.play();
            }
        } else {
            if (connector.isPlaying()) {
                // This pause comes from the network rather than the user, so the next audio state
                // event leaves autoPlay true; on reconnect the branch above then resumes playback.
                ignoreAudioEvent = true;
                connector.pause();
            }
        }
    }

    @Subscribe
    public void onPlayerPreparedEvent(PlayerPreparedEvent event) {
        playerPrepared = event.prepared;
        if (playerPrepared) {
            // Removal goes through the iterator; play() adds to pendingActions only while
            // playerPrepared is false, which it is not here, so the set is not otherwise changed
            // during the loop.
            final Iterator<Integer> i = pendingActions.iterator();
            while (i.hasNext()) {
                int nextAction = i.next();

                switch (nextAction) {
                case ACTION_PLAY:
                    play();
                    break;
                }

                i.remove();
            }

            // Runs after the queue has drained, unless the user has paused meanwhile. If
            // ACTION_PLAY was queued, play() is called twice.
            if (autoPlay) {
                play();
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;

        // The value is copied into the service only if it exists at this moment; a service bound
        // later gets nothing from this method.
        if (connector.audioService != null) {
            connector.audioService.autoPlay = autoPlay;
        }
    }

    public void addObserver(PlaybackObserver o) {
        if (!observers.contains(o)) {
            observers.add(o);
        }
    }

    /*
     * UI methods
     */
    public static final int ACTION_PLAY = 11;

    public void scheduleCoverClear() {
        Runnable task = new ClearCoverTask(this);
        // The no-argument Handler uses the calling thread's looper, so this must be called on a
        // thread that has one, normally the main thread; the cover clears 500 ms later.
        new Handler().postDelayed(task, 500);
    }

    /**
     * Records the wish to play and notifies observers first, then takes one of three paths: play
     * now when prepared and bound with a service, queue in pendingActions when not yet prepared,
     * or park in deferredActions when prepared but not yet bound.
     */
    public void play() {
        setAutoPlay(true);
        notifyObservers();

        if (playerPrepared && connector.bound && connector.audioService != null) {
            connector.play();
            return;
        }

        if (!playerPrepared) {
            queueAction(ACTION_PLAY);
        } else {
            deferredActions.add(ACTION_PLAY);
        }
    }

    /**
     * Called once the service is bound and plays nothing new: a play asked for before that
     * resumes it, unless the user has paused since or it plays already.
     */
    void runDeferredActions() {
        if (deferredActions.remove(ACTION_PLAY) && autoPlay && !connector.isPlaying()) {
            connector.play();
        }
    }

    /**
     * For example, autoPlay true becomes false: observers receive false, and then a prepared
     * player is paused, or a play that was queued earlier is dropped.
     */
    public void togglePlayback() {
        setAutoPlay(!autoPlay);

        if (autoPlay) {
            play();
        } else {
            setAutoPlay(false);
            notifyObservers();

            if (playerPrepared) {
                connector.pause();
            } else {
                // The paused state is already recorded in autoPlay; a play queued earlier is
                // dropped, so it does not run once the player is prepared.
                pendingActions.remove(ACTION_PLAY);
            }
        }
    }

    /*
     * Private methods
     */
    private void notifyObservers() {
        for (PlaybackObserver o : observers) {
            o.setPlaying(autoPlay);
        }
    }

    private void queueAction(Integer actionId) {
        pendingActions.add(actionId);
    }

    public void setCoverText(final String text) {
        if (coverFrame != null) {
            coverFrame.loadCover(text);
        }
    }

    @Subscribe
    public void onAudioStateChanged(AudioStateChangedEvent event) {
        // A skipped event still runs the buffering and analytics steps below when it reports
        // playing.
        if (ignoreAudioEvent) {
            ignoreAudioEvent = false;
        } else {
            autoPlay = event.playing;
        }

        if (event.playing) {
            if (coverFrame != null
                    && MediaUtils.isNetworkAvailable(activity)) {
                EventBus.getInstance().post(new BufferingEvent(true));
            }

            Logger.log("---------------- PLAY PLAY PLAY --------------------------");

            // Every audio state event that reports playing logs one SONG_PLAY analytics event.
            Analytics.trackEvent(new EventBuilder(AnalyticsEvents.SONG_PLAY, MRCApplication
                    .getContext()).build());
        }
    }

    @Subscribe
    public void onNewChannelLoadingEvent(ChannelLoadingEvent event) {
        // A new channel sets both readiness flags to false through the bus until its stream and
        // cover report ready again.
        if (coverFrame != null) {
            EventBus.getInstance().post(new BufferingEvent(false));
            EventBus.getInstance().post(new CoverImageLoadedEvent(false));
        }
    }

    @Subscribe
    public void onHeadsetDisconnect(HeadsetDisconnectEvent event) {
        if (coverFrame != null) {
            coverFrame.showPlayPauseButton();
        }
    }

}
