/*
 * Plays audio in the background, either a live stream or a list of tracks. On Lollipop and later
 * it uses an ExoPlayerManager, and on older releases a MediaPlayer. Commands arrive as intents in
 * onStartCommand, as event-bus events, and as player callbacks (onStateChanged, onError,
 * onCompletion). All of these lead into play, pause, skipNext, prepare or loadTrack, which read
 * and write shared flags such as playing, prepared, autoPlay, foreground and failureCount. Players
 * are created and replaced under playerLock. Once failureCount reaches maxFailures, play and pause
 * show an error dialog instead of acting. Title and artist are reflected in the foreground
 * notification, and in a MediaSession or legacy music broadcasts, mostly from values stored in
 * preferences.
 */
package com.jaldelor.android.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.activities.ChannelActivity;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.model.ChannelLoadingEvent;
import com.jaldelor.android.model.CoverPhotoEvent;
import com.jaldelor.android.model.MetadataEvent;
import com.jaldelor.android.model.ConnectionLostEvent;
import com.jaldelor.android.model.BufferingEvent;
import com.jaldelor.android.model.TerminateEvent;
import com.jaldelor.android.model.ErrorEvent;
import com.jaldelor.android.model.PlaybackErrorEvent;
import com.jaldelor.android.model.state.AudioStateChangedEvent;
import com.jaldelor.android.libraries.Defaults;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.MediaUtils;
import com.jaldelor.android.libraries.EventDispatcher;
import com.jaldelor.android.libraries.PlayerListener;
import com.jaldelor.android.libraries.PlaylistLoader;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.libraries.ExoPlayerManager;
import com.jaldelor.android.libraries.ExoRendererBuilder;
import com.jaldelor.android.libraries.WakeLockHolder;
import com.jaldelor.android.models.Track;
import com.jaldelor.android.receivers.RemoteControlReceiver;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

/**
 * The MediaPlayer completion callback and the PlayerListener callbacks (onStateChanged, onError)
 * both feed back into this service, so playback end and player errors follow the same state paths
 * as user commands.
 */
public class AudioService extends Service implements MediaPlayer.OnCompletionListener, PlayerListener {
    /**
     * The same id is used by startForeground and by setCoverBitmap's notify, so each post replaces
     * the one service notification instead of adding another.
     */
    static final int NOTIFICATION_ID = 11928;
    /**
     * After a command from a notification button has been handled, onStartCommand broadcasts one
     * of these three actions.
     */
    private static final String ACTION_NOTIFICATION_PLAY = ".ACTION_NOTIFICATION_PLAY";
    private static final String ACTION_NOTIFICATION_PAUSE = ".ACTION_NOTIFICATION_PAUSE";
    private static final String ACTION_NOTIFICATION_NEXT = ".ACTION_NOTIFICATION_NEXT";

    /**
     * Held while prepare and loadTrack release and replace exoPlayer or mediaPlayer, so two builds
     * of a player cannot interleave.
     */
    private final Object playerLock = new Object();
    private IBinder binder = new ServiceBinder(this);
    private boolean ready = false;
    /**
     * Decides whether loadTrack starts the new track at once. pause clears it; ACTION_STOP, play's
     * reload branch and skipNext (when playing) set it.
     */
    public boolean autoPlay = true;
    public boolean playing;
    private Handler handler = new Handler();
    /**
     * Raised by startDelay and lowered again by DeferredStopRunnable 300 ms later.
     */
    boolean delayed = false;
    long lastClickTime = -1;
    /**
     * Set when the ExoPlayer reports buffering and cleared by onError for playlists. It gates the
     * foreground notification and auto-advance at the end of a track.
     */
    boolean prepared = false;
    boolean started;
    boolean interrupted;

    /**
     * playlistIndex selects the entry loadTrack plays. skipNext advances it and wraps it to 0 past
     * the end.
     */
    public ArrayList<Track> playlist = new ArrayList<>();
    public int playlistIndex = 0;

	/**
	 * The wake lock lives in a static holder, so it is acquired only when none is held; onDestroy
	 * releases it and sets the holder back to null.
	 */
	public static void start(Context context) {
		if (WakeLockHolder.wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			WakeLockHolder.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmAlertWakeLock");
			WakeLockHolder.wakeLock.acquire();
		}
		context.startService(new Intent(context, AudioService.class));
	}

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * This is invoked when the service is first created. Here the services state
     * is set up as well as declaration for any broadcast receivers.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    public void onCreate() {
        super.onCreate();

        // Registering lets the @Subscribe methods below receive events; onDestroy unregisters.
        EventBus.getInstance().register(this);

        // The call-state listener is attached only when the telephony service exists.
        TelephonyManager telephonyService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyService != null) {
            phoneStateListener = new PhoneCallListener(this);
            telephonyService.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        headsetReceiver = new HeadsetPlugReceiver(this);
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        noisyReceiver = new NoisyReceiver(this);
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        // The focus listener must exist before requestFocus or pause pass it to AudioManager.
        audioFocusListener = new AudioFocusListener(this);

        // Schedules BroadcastRunnable 450 ms from now.
        setupReceivers();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaButtonComponent = new ComponentName(this, RemoteControlReceiver.class);

        // The preference holds milliseconds as text and is parsed with Long.valueOf. An empty
        // value keeps the field default of 7000 ms.
        final String interval = PreferenceUtils.getString(this, "metadata.parse.interval", "7000");
        if (!TextUtils.isEmpty(interval)) {
            metadataInterval = Long.valueOf(interval);
        }

        // On Lollipop and later, media buttons go through the MediaSession. Older releases need
        // the media button receiver. Every release gets the explicit receiver for play, pause, next
        // and Bluetooth link changes. onDestroy unregisters whichever of these was set up.
        if (MediaUtils.hasLollipop()) {
            updateMediaSession();
        } else {
            audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        }
        // A single receiver takes both the play/pause/next actions and the Bluetooth link events.
        bluetoothReceiver = new AudioActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentKeys.ACTION_PLAY);
        filter.addAction(IntentKeys.ACTION_PAUSE);
        filter.addAction(IntentKeys.ACTION_NEXT);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * Playlist mode is the default. Live mode runs through prepare, with a metadata refresh timer.
     */
    public int streamType = Defaults.STREAM_TYPE_PLAYLIST;
    /**
     * When null, it is filled from the LAST_PLAYED_STREAM preference; startPlayback writes it
     * back, and updateTrackInfo compares incoming metadata sources against it.
     */
    public String streamUrl;
    public PlaylistLoader nextUrlListener;

    /**
     * Created once in setupReceivers and removed from the handler in onDestroy.
     */
    private Runnable delayedRunnable;

    /**
     * Main method of the service and central business logic. This is used so that the service begins with what ever the
     * activity sends, whether it be broadcasts or requests for playback control.
     *
     * @param intent
     *            the intent which is sent to the service
     * @param flags
     *            flags which can modify the functions of the service
     * @param startId
     *            the startId
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered on a sticky restart, is ignored and returns
        // START_STICKY_COMPATIBILITY; any other intent returns the superclass result.
        int returnValue = START_STICKY_COMPATIBILITY;
        if (intent == null) {
            returnValue = START_STICKY_COMPATIBILITY;
        } else {
            final String action = intent.getAction();
            Intent bIntent = null;
            // Reports the current playing flag, title and artist without changing anything.
            if (IntentKeys.ACTION_REQUEST_AUDIO_STATE.equals(action)) {
                AudioStateChangedEvent event = new AudioStateChangedEvent(playing, title, artist);
                EventBus.getInstance().post(event);
            } else if (IntentKeys.ACTION_PAUSE.equals(action) || IntentKeys.ACTION_STOP.equals(action)) {
				// Only commands from the notification are tracked in analytics and echoed as a
				// broadcast.
				if (intent.getBooleanExtra(IntentKeys.EXTRA_FROM_NOTIFICATION, false)) {
					Analytics.trackEvent(new EventBuilder(AnalyticsEvents.STOP_MINIMIZED_APP,
							MRCApplication.getContext()).build());
                    bIntent = new Intent();
                    bIntent.setAction(ACTION_NOTIFICATION_PAUSE);
                }
				if (playing) {
					pause();
				}

                if (IntentKeys.ACTION_STOP.equals(action)) {
                    EventBus.getInstance().post(new ChannelLoadingEvent(PreferenceUtils.getLastChannel(getApplicationContext()), playing));
                    autoPlay = true;
                }
            } else if (IntentKeys.ACTION_PLAY.equals(action)) {
				if (intent.getBooleanExtra(IntentKeys.EXTRA_FROM_NOTIFICATION, false)) {
					Analytics.trackEvent(new EventBuilder(AnalyticsEvents.PLAY_MINIMIZED_APP,
							MRCApplication.getContext()).build());
                    bIntent = new Intent();
                    bIntent.setAction(ACTION_NOTIFICATION_PLAY);
                }
                play();
            } else if (IntentKeys.ACTION_NEXT.equals(action)) {
				if (intent.getBooleanExtra(IntentKeys.EXTRA_FROM_NOTIFICATION, false)) {
					Analytics.trackEvent(new EventBuilder(AnalyticsEvents.NEXT_MINIMIZED_APP,
							MRCApplication.getContext()).build());
                    bIntent = new Intent();
                    bIntent.setAction(ACTION_NOTIFICATION_NEXT);
                }
                skipNext();
            }
            // The echo is sent after the command has run, so receivers see the updated state.
            if (bIntent != null) {
                sendBroadcast(bIntent);
            }
            // Close is tested outside the chain above. stopRequested is set only for a close from
            // the notification, and it stops later notification rebuilds in configureViews,
            // onMetadataUpdated and onAudioStateChanged.
            if (IntentKeys.ACTION_CLOSE.equals(action)) {
				if (intent.getBooleanExtra(IntentKeys.EXTRA_FROM_NOTIFICATION, false)) {
                    stopRequested = true;
					Analytics.trackEvent(new EventBuilder(AnalyticsEvents.CLOSE_MINIMIZED_APP,
							MRCApplication.getContext()).build());
				}
                shutdown();
            }
            returnValue = super.onStartCommand(intent, flags, startId);
        }
        return returnValue;
    }

	/**
	 * This is used to check the state of the current connection and readiness of
	 * the streams and then starts playback accordingly.
	 */
	public final void play() {
		// Below the limit the failure count is reset, so a play after one failure starts fresh.
		// For example, with maxFailures 2, a count of 1 becomes 0, while a count of 2 takes the
		// error branch.
		if (failureCount < maxFailures) {
			failureCount = 0;
			if (streamType == Defaults.STREAM_TYPE_LIVE) {
				prepare();
			} else if (exoPlayer == null && mediaPlayer == null && currentTrack != null) {
				// handleError released the track's player, so the track is loaded again.
				autoPlay = true;
				loadTrack();
			} else {
				requestFocus();
				startPlayback();
			}
		} else {
			// Posts the last channel's loading state, then a ChannelLoadingEvent with an empty
			// channel and false, and then shows the dialog.
			EventBus.getInstance().post(new ChannelLoadingEvent(PreferenceUtils.getLastChannel(getApplicationContext()), playing));
			ChannelLoadingEvent noChannelEvent = new ChannelLoadingEvent("", false);
			EventBus.getInstance().post(noChannelEvent);
			showErrorDialog();
		}
	}

	/**
	 * Asynchronously prepare the MediaPlayer. Returns to <code>onPrepared()</code> when it is ready.
	 */
	public final void prepare() {
		// Stops any earlier metadata timer and load task before a new one is scheduled.
		cancelTasks();

		if (streamType ==Defaults.STREAM_TYPE_LIVE) {
			// With delay 0 the RefreshTimerTask runs at once and then every metadataInterval ms
			// (7000 by default).
			metadataTimer = new Timer();
			metadataTimer.scheduleAtFixedRate(new RefreshTimerTask(this), 0,
					metadataInterval);
		}

		requestFocus();
        if (MediaUtils.hasLollipop()) {
            synchronized (playerLock) {

                // The previous ExoPlayer is stopped and released before it is replaced, so only
                // one stays live.
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.release();
                }

                // A missing URL falls back to the last stored stream, and to an empty string if
                // none is stored.
                if (streamUrl == null) {
                    streamUrl = PreferenceUtils.getString(getApplicationContext(), "LAST_PLAYED_STREAM", "");
                }

                String userAgent = Util.getUserAgent(this, "ExoPlayerLib");
                Uri uri = Uri.parse(streamUrl);
                ExoRendererBuilder rendererBuilder = new ExoRendererBuilder(this, userAgent, uri);

                // A new manager is built on every prepare, and registering this as listener routes
                // its state changes and errors to onStateChanged and onError.
                exoPlayer = new ExoPlayerManager(rendererBuilder);

                exoPlayer.addListener(this);
                exoPlayer.prepare();

                // playing is set before startPlayback, so startPlayback skips its ExoPlayer branch
                // but still posts the playing state.
                exoPlayer.setPlayWhenReady(true);
                playing = true;

                startPlayback();
            }

        } else {
            synchronized (playerLock) {
                // A MediaPlayer is built only when none exists. An existing one is reused and
                // started through startPlayback. Preparation ends in AudioPreparedListener.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this));
                        mediaPlayer.setOnInfoListener(new PlayerInfoListener(this));
                        mediaPlayer.setOnCompletionListener(this);
                        mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));

                        if (streamUrl == null) {
                            streamUrl = PreferenceUtils.getString(getApplicationContext(), "LAST_PLAYED_STREAM", "");
                        }

                        // An error from setDataSource or prepareAsync releases the player, so the
                        // next prepare builds a new one, and shows the error dialog.
                        mediaPlayer.setDataSource(streamUrl);
                        mediaPlayer.prepareAsync();
                    } catch (IOException | IllegalStateException e) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        handleError(0, true);
                    }
                } else {
                    startPlayback();
                }
            }
        }
    }

	/**
	 * Called once a stream is ready from <code>prepare()</code>
	 * or it is already prepared and cued up
	 */
	public final void startPlayback() {
		// Lollipop and later refresh the media session; older releases send the legacy play-state
		// and metadata broadcasts built from stored values.
		if (MediaUtils.hasLollipop()) {
			updateMediaSession();
		} else {
			broadcastPlayState("com.android.music.playstatechanged");
			broadcastMetadata(PreferenceUtils.getString(getApplicationContext(), "K_LAST_PLAYED_SONG_TITLE",
					PreferenceUtils.getString(getApplicationContext(), "K_LAST_CHANNEL", "Unknown Song")),
					PreferenceUtils.getString(getApplicationContext(), "K_LAST_PLAYED_SONG_ARTIST", ""));
		}
		// A MediaPlayer is started only if it is not already playing.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			playing = true;
		}

		// playing is tested before currentTrack is read, so the live path, which has already set
		// playing, never reads currentTrack.
		if (exoPlayer != null && !playing && !TextUtils.isEmpty(currentTrack.url)) {
			exoPlayer.setPlayWhenReady(true);
			playing = true;
		}

		// Live streams also pass the current artist and title to EventDispatcher.
		if (playing) {
			EventBus.getInstance().post(new AudioStateChangedEvent(true, title, artist));
			if (streamType == Defaults.STREAM_TYPE_LIVE) {
				EventDispatcher.sendEvent(artist, title);
			}
		}

		// The stream URL is saved so that a later null streamUrl can fall back to it.
		SharedPreferences prefs = PreferenceUtils.getPrefs(MRCApplication.getContext());
		prefs.edit().putString("LAST_PLAYED_STREAM", streamUrl).apply();

		// The notification is refreshed only when the service is already in the foreground.
		if (foreground) {
			updateForeground();
		}
	}

	public final void pause() {
		// At the failure limit nothing is paused and only the dialog is shown.
		if (failureCount < maxFailures) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Giving up audio focus here means a later play has to request it again.
			audioManager.abandonAudioFocus(audioFocusListener);

			if (mediaPlayer != null) {
				if (playing) {
					mediaPlayer.pause();
					playing = false;
				}
			}

			if (exoPlayer != null) {
				if (playing) {
					exoPlayer.setPlayWhenReady(false);
					playing = false;
				}
			}

			// With autoPlay cleared, a track loaded while paused stays paused. cancelTasks also
			// stops the metadata timer.
			autoPlay = false;
			cancelTasks();
			EventBus.getInstance().post(new AudioStateChangedEvent(false, title, artist));
			// In the foreground the notification is refreshed to show the play button; otherwise
			// the stop is recorded in analytics.
			if (foreground) {
				updateForeground();
			} else {
				Analytics.trackEvent(new EventBuilder(AnalyticsEvents.STOP_SONG,
						MRCApplication.getContext()).build());
			}
		} else {
			showErrorDialog();
		}
	}

    /**
	 * Called on <code>onCompletion()</code> so the playlist can skip to the next
	 * track. This is also used as the next button.
	 */
	public final void skipNext() {
		// At the limit, handleError is forced, which shows the dialog; the index is not moved.
		if (failureCount >= maxFailures) {
			handleError(0, true);

		} else if (!MediaUtils.isNetworkAvailable(this)) {
			// Without a network only ConnectionLostEvent is posted, and the index stays where it
			// is.
			EventBus.getInstance().post(new ConnectionLostEvent());
		} else {
			EventBus.getInstance().post(new BufferingEvent(false));

			// The old index is kept so a wrap back to the same or first position can be detected
			// below.
			final int lastIndex = playlistIndex;

            // autoPlay is set only when a track was playing, so a skip while paused keeps whatever
            // autoPlay holds.
            if (playing) {
                autoPlay = true;
			}

			if (playing) {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					playing = false;
				}

				if (exoPlayer != null) {
					exoPlayer.setPlayWhenReady(false);
					playing = false;
				}
			}

			// Worked example with 3 tracks: index 1 becomes 2 and loads; index 2 becomes 3, wraps
			// to 0 and is not loaded, because index 0 fails the check below. A one-track list
			// always wraps to 0, so nothing reloads.
			playlistIndex++;
			if (playlist == null || playlistIndex >= playlist.size()) {
				playlistIndex = 0;
			}
			if (playlistIndex > 0 && playlistIndex != lastIndex) {
                loadTrack();

                if (foreground) {
                    updateForeground();
                }
            }
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != null) {
			if (streamType == Defaults.STREAM_TYPE_PLAYLIST) {
				Log.e("lim", "onCompletion !");
				// Auto-advance on completion happens only for playlists, and only after state 3
				// has set prepared.
				if (prepared) {
					skipNext();
				}
			}
		}
	}

    /**
     * Clears the stored stream, color, song, channel and cover, so that nothing resumes from them.
     * It then pauses, releases both players, removes the notification, announces termination and
     * stops the service, which leads to onDestroy.
     */
    private void shutdown() {
        SharedPreferences pref = PreferenceUtils.getPrefs(MRCApplication.getContext());
        pref.edit().putString("LAST_PLAYED_STREAM", "")
                .putString("LAST_PLAYED_COLOR", "#FFFFFF")
                .putString("K_LAST_PLAYED_SONG_TITLE", null)
                .putString("K_LAST_PLAYED_SONG_ARTIST", null)
                .putString("LAST_CHANNEL_ID", null)
                .putString("K_LAST_CHANNEL", null)
                .putString("K_LAST_COVER_IMAGE", null).apply();
        // pause runs before the players are released, so focus is abandoned and the paused state
        // is posted while the players still exist.
        if (playing) {
            pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        PreferenceUtils.putString(getApplicationContext(), "K_LAST_ACTIVITY", "");

        stopForeground(true);

        EventBus.getInstance().post(new TerminateEvent());

        stopSelf();
    }

    /**
     * Loads the playlist item at the current index and starts it when autoPlay is set.
     */
    public final void loadTrack() {
        // Any load switches to playlist mode. It clears title and artist so the previous track's
        // metadata is not shown while the new one loads.
        streamType = Defaults.STREAM_TYPE_PLAYLIST;
        title = "";
        artist = "";

        requestFocus();

		// Precondition: the playlist must hold an entry at playlistIndex, or get throws
		// IndexOutOfBoundsException.
		currentTrack = playlist.get(playlistIndex);

		synchronized (playerLock) {
            if (MediaUtils.hasLollipop()) {
                // The player plays the track's URL; streamUrl is only filled from preferences here
                // and is not replaced by the track URL.
                String url = currentTrack.url;

                if (streamUrl == null) {
                    streamUrl = PreferenceUtils.getString(getApplicationContext(), "LAST_PLAYED_STREAM", "");
                }

                if (exoPlayer != null) {
                    exoPlayer.release();
                }

                String userAgent = Util.getUserAgent(this, "ExoPlayerLib");
                Uri uri = Uri.parse(url);
                ExoRendererBuilder rendererBuilder = new ExoRendererBuilder(this, userAgent, uri);

                exoPlayer = new ExoPlayerManager(rendererBuilder);

                exoPlayer.addListener(this);
                exoPlayer.prepare();

                // autoPlay decides between starting at once and loading paused; playing follows
                // that choice.
                if (exoPlayer != null && autoPlay) {
                    exoPlayer.setPlayWhenReady(true);
                    playing = true;
                } else {
                    playing = false;
                }
            } else {
                // The legacy path creates a new MediaPlayer for every track and releases the
                // previous one. A track that cannot be set up counts as a failed track, as
                // PlaybackErrorListener counts it, and is not announced.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
                    mediaPlayer.setOnInfoListener(new BufferingInfoListener(this));
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
                    mediaPlayer.setDataSource(currentTrack.url);
                    mediaPlayer.prepareAsync();
                } catch (IOException | IllegalStateException e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    // The nonzero code counts a failure; with force false, this leads to skipNext
                    // while the count is under the limit.
                    handleError(MediaPlayer.MEDIA_ERROR_UNKNOWN, false);
                    // Returning here means a track that failed to set up never becomes the
                    // announced title and artist.
                    return;
                }
            }
        }

        // Title and artist are set only after the player has been set up, and are sent out
        // together with the cover URL.
        title = currentTrack.title;
        artist = currentTrack.artist;

        EventDispatcher.sendEvent(artist, title, currentTrack.coverUrl);
    }

	/**
	 * A nonzero code adds one failure, and an existing ExoPlayer adds another. For example,
	 * starting from 0 with both, the count reaches 2 in one call.
	 */
	void handleError(int what, boolean force) {
		if (what != 0) {
			failureCount++;
		}

		if (exoPlayer != null) {
			failureCount++;

			// The ExoPlayer is released and dropped only while it is playing; otherwise it stays
			// in place.
			if (playing) {
				exoPlayer.release();
				exoPlayer = null;
				playing = false;
			}
		}

		// The dialog needs the count to equal maxFailures exactly, or force to be set. A count
		// that has gone from 1 to 3 in one call shows it only when forced.
		if (failureCount == maxFailures || force) {
			showErrorDialog();

			// A MediaPlayer is stopped and released here only if it is currently playing.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				playing = false;
			}
		}
		// Only a nonzero code under the limit moves on to the next track. A call with 0, as from
		// onError, onStreamError or prepare, never skips.
		if (what != 0 && failureCount < maxFailures) {
			skipNext();
		}
	}

	/**
	 * The references are kept after cancelling, and a second call just cancels them again.
	 */
	private void cancelTasks() {
		if (metadataTimer != null) {
			metadataTimer.cancel();
		}
		if (loadTask != null) {
			// cancel(true) also interrupts the task's thread if it is running.
			loadTask.cancel(true);
		}
	}

    /**
     * Releases the phone listener, the receivers, the media session, the metadata timer and load
     * task, the players and the wake lock.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();

        TelephonyManager telephonyService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // LISTEN_NONE detaches the call-state listener registered in onCreate.
        telephonyService.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
            noisyReceiver = null;
        }
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }

        // mediaButtonComponent is set in onCreate on every release, so this unregister call runs
        // on every release too.
        if (mediaButtonComponent != null) {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            }
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
        }

        if (MediaUtils.hasLollipop()) {
            if (mediaSession != null) {
                mediaSession.release();
                mediaSession = null;
            }
        }

        // Drops the BroadcastRunnable if it is still pending from setupReceivers.
        handler.removeCallbacks(delayedRunnable);
        cancelTasks();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored here.
        try {
            if (extraReceiver != null) {
                unregisterReceiver(extraReceiver);
                extraReceiver = null;
            }
        } catch (IllegalArgumentException e) {
        }

        // Otto's unregister throws IllegalArgumentException when this object is not registered,
        // and that is ignored.
        try {
            EventBus.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        // Releases the lock taken in start, and nulls the holder so the next start acquires a new
        // one.
        if (WakeLockHolder.wakeLock != null) {
            WakeLockHolder.wakeLock.release();
            WakeLockHolder.wakeLock = null;
        }
    }

    // METHODS FOR AUDIO FOCUS
    // FOCUS CHANGE LISTENER
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

	/**
	 * Only the MediaPlayer volume is changed; an ExoPlayer is not touched.
	 */
	public final void setVolume(float lvol, float rvol) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(lvol, rvol);
		}
	}

    /**
     * Called to request focus for the player so that no other apps are playing
     * audio over the music stream.
     */
    boolean requestFocus() {
        // Requests lasting focus on the music stream and returns true only when it is granted.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /*
    * PHONE CALL / HEADSET / BLUETOOTH LISTENERS
    */

    //PHONE CALL
    PhoneStateListener phoneStateListener;

    @Override
    public final void onStateChanged(int state) {
        switch (state) {
        // Buffering marks the player as prepared. While in foreground, it posts the notification that
        // updateForeground waits for.
        case ExoPlayer.STATE_BUFFERING:
            prepared = true;
            if (foreground) {
                startForeground(NOTIFICATION_ID, buildNotification(false));
            }
            EventBus.getInstance().post(new BufferingEvent(false));
            break;
        // Ready posts BufferingEvent(true), while the buffering state above posts
        // BufferingEvent(false).
        case ExoPlayer.STATE_READY:
            EventBus.getInstance().post(new BufferingEvent(true));
            break;
        // The ended state moves a playing playlist on, as onCompletion does on the MediaPlayer
        // path; the player reports it again when skipNext pauses it, and is then no longer playing.
        case ExoPlayer.STATE_ENDED:
            if (streamType == Defaults.STREAM_TYPE_PLAYLIST && prepared && playing) {
                skipNext();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only playlists react. Clearing prepared holds back auto-advance and the notification until
     * buffering is reported again. handleError with code 0 counts only the ExoPlayer failure and
     * never skips.
     */
    @Override
    public final void onError() {
        if (streamType == Defaults.STREAM_TYPE_PLAYLIST) {
            prepared = false;
            handleError(0, false);
        }
    }

    //HEADSET
    private BroadcastReceiver headsetReceiver;
    //NOISY RECEIVER
    private BroadcastReceiver noisyReceiver;
    //BLUETOOTH
    private BroadcastReceiver bluetoothReceiver;

    /*
    * NOTIFICATION METHODS
    * 1. Foreground
    * 2. Stop requested - set when closed from the notification
    * 3. Remote view for: Close
    */
    boolean foreground;
    /**
     * Set when the service is closed from the notification. Once set, no further notification
     * views are configured.
     */
    private boolean stopRequested;
    /**
     * Filled by buildNotification. setCoverBitmap relies on it and on notification, so
     * buildNotification must have run first.
     */
    NotificationManager notificationManager;
	Notification notification;

    //REMOTE VIEWS
    RemoteViews expandedViews;
    /**
     * Both layouts are rebuilt on each buildNotification, and setCoverBitmap writes the cover into
     * both.
     */
    RemoteViews compactViews;

    final void updateForeground() {
        if (!foreground) {
            foreground = true;
        }
        // The foreground notification is posted only once prepared is set. Before that, only
        // the flag is raised.
        if (prepared) {
            startForeground(NOTIFICATION_ID, buildNotification(false));
        }
    }

    /**
     * Removes the notification only if the service had entered the foreground.
     */
    void leaveForeground() {
        if (foreground) {
            foreground = false;
            stopForeground(true);
        }
    }

    /**
     * Removing the app's task shuts the whole service down, playback included.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        shutdown();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * The argument reaches configureViews as forceDefault, so true puts the default cover image on
     * both layouts. The notification is built but not posted here; callers post it with
     * startForeground, or setCoverBitmap does with notify.
     */
    @SuppressLint("NewApi")
	public final Notification buildNotification(boolean fetchCover) {

		notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        expandedViews = configureViews(new RemoteViews(getPackageName(), R.layout.notification_playback), false, fetchCover);
        // Only the compact layout is built with rebuild set, so a remote cover is fetched once per
        // build, not twice.
        compactViews = configureViews(new RemoteViews(getPackageName(), R.layout.notification_playback_small), true, fetchCover);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MRCApplication.getContext());

        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        notification = mBuilder.build();

        // The expanded layout is attached only on Jelly Bean and later.
        if (MediaUtils.hasJellyBean()) {
            notification.bigContentView = expandedViews;
        }
        notification.contentView = compactViews;

        // The status icon shows the equalizer while playing and the pause icon otherwise.
        notification.icon = playing ? R.drawable.equalizer_ntf : R.drawable.status_pause;


        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Tapping the notification opens ChannelActivity with now-playing, stream type and
        // notification extras. Request code 1001 keeps this PendingIntent separate from the button
        // codes 1002 to 1005.
        notification.contentIntent = PendingIntent.getActivity(this, 1001, new Intent(this, ChannelActivity.class)
                        .putExtra(IntentKeys.EXTRA_NOW_PLAYING, true)
                        .putExtra(IntentKeys.EXTRA_STREAM_TYPE, streamType)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(IntentKeys.EXTRA_FROM_NOTIFICATION,
                        true), PendingIntent.FLAG_UPDATE_CURRENT);

        return notification;
    }

    private RemoteViews configureViews(RemoteViews views, boolean rebuild, boolean forceDefault) {

        // After a close from the notification the views are returned unchanged.
        if (!stopRequested) {

            // Exactly one of play and pause is visible, chosen by playing.
            views.setViewVisibility(R.id.play, playing ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.pause, playing ? View.VISIBLE : View.GONE);

            //PLAY
            ComponentName service = new ComponentName(this, AudioService.class);
            // Each button intent names this service explicitly, so it comes back through
            // onStartCommand with the notification extra set.
            Intent intent = new Intent(IntentKeys.ACTION_PLAY)
                    .putExtra(IntentKeys.EXTRA_FROM_NOTIFICATION, true);
            intent.setComponent(service);
            views.setOnClickPendingIntent(R.id.play, PendingIntent.getService(this, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            //STOP/PAUSE
            intent = new Intent(IntentKeys.ACTION_PAUSE)
                    .putExtra(IntentKeys.EXTRA_FROM_NOTIFICATION, true);
            intent.setComponent(service);
            views.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(this, 1003, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            //NEXT
            if (streamType == Defaults.STREAM_TYPE_PLAYLIST) {
                views.setViewVisibility(R.id.next, View.VISIBLE);
                intent = new Intent(IntentKeys.ACTION_NEXT)
                        .putExtra(IntentKeys.EXTRA_FROM_NOTIFICATION, true);
                intent.setComponent(service);
                views.setOnClickPendingIntent(R.id.next, PendingIntent.getService(this, 1005, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                views.setViewVisibility(R.id.next, View.GONE);
            }

            //CLOSE
            intent = new Intent(IntentKeys.ACTION_CLOSE)
                    .putExtra(IntentKeys.EXTRA_FROM_NOTIFICATION, true);
            intent.setComponent(service);
            views.setOnClickPendingIntent(R.id.close, PendingIntent.getService(this, 1004, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Example: a title of "  null " trims to "null", which counts as missing, so the last
            // channel name is shown with an empty artist.
            String title = TextUtils.isEmpty(AudioService.this.title) ? "" : AudioService.this.title.trim();
            String artist = TextUtils.isEmpty(AudioService.this.artist) ? "" : AudioService.this.artist.trim();
            if (!(TextUtils.isEmpty(title) || title.equalsIgnoreCase("null"))) {
                if (TextUtils.isEmpty(artist) || artist.equalsIgnoreCase("null")) {
                    artist = "";
                }
            } else {
                title = PreferenceUtils.getString(getApplicationContext(),
                        "K_LAST_CHANNEL", "");
                artist = "";
            }

            views.setTextViewText(R.id.title, title);
            views.setTextViewText(R.id.artist, artist);

            // forceDefault skips any stored cover and shows the default image.
            if (forceDefault) {
                views.setImageViewResource(R.id.cover, R.drawable.d_background_player_default);
            } else {
                final SharedPreferences sp = PreferenceUtils.getPrefs(MRCApplication.getContext());
                String url = sp.getString("K_LAST_COVER_IMAGE", "");
                if (TextUtils.isEmpty(url)) {
                    if (MediaUtils.hasLollipop()) {
                        views.setImageViewResource(R.id.cover, R.drawable.d_background_player_default);
                    } else {
                        views.setImageViewResource(R.id.cover, R.drawable.d_background_player_default);
                    }
                } else {
                    // Local paths are decoded twice: first for bounds only, then sampled down. For
                    // example, an xdpi of 320 gives 320 / 160 * 64 = 128 px as the target size.
                    if (url.startsWith("/") || url.startsWith("file:")) {
                        try {
                            final String decoded = url.replace("file://", "");
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(decoded, opts);

                            int size = Math.round(MRCApplication.getContext().getResources().getDisplayMetrics().xdpi / 160.0f * 64);
                            opts.inSampleSize = calculateSampleSize(opts, size, size);
                            opts.inJustDecodeBounds = false;

                            views.setImageViewBitmap(R.id.cover, BitmapFactory.decodeFile(decoded, opts));
                        } catch (Exception e) {
                            // Any decode failure falls back to handing the URL to the view as a
                            // URI.
                            views.setImageViewUri(R.id.cover, Uri.parse(url));
                        }
                    } else if (rebuild) {
                        new CoverArtTask(this).execute(url);
                    }
                }
            }
        }
        return views;
    }

    /**
     * Writes the bitmap into both current layouts and posts the existing notification object again
     * under the same id.
     */
    void setCoverBitmap(Bitmap bitmap) {
        compactViews.setImageViewBitmap(R.id.cover, bitmap);
        expandedViews.setImageViewBitmap(R.id.cover, bitmap);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Returns the largest power of two for which half of both dimensions, divided by it, still
     * exceeds the target. Example: 1000x800 with target 128 gives halves 500x400, then 2 gives
     * 250x200, then 4 gives 125x100, where the loop stops, so 4 is returned.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        int height = options.outHeight;
        int width = options.outWidth;
        // An image already within the target in both dimensions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    BroadcastReceiver extraReceiver;

    /**
     * The receiver and the runnable are created only once, but every call posts the runnable again
     * after 450 ms.
     */
    final void setupReceivers() {
        if (extraReceiver == null) {
            extraReceiver = new OrderedResultReceiver(this);
        }
        if (delayedRunnable == null) {
            delayedRunnable = new BroadcastRunnable(this);
        }
        handler.postDelayed(delayedRunnable, 450);
    }

    // Sets the delayed flag and schedules its reset after 300 ms.
    void startDelay() {
        // The flag is cleared by DeferredStopRunnable 300 ms later.
        delayed = true;
        new Handler().postDelayed(new DeferredStopRunnable(this), 300);
    }

    /*
     * EVENT BUS SUBSCRIBERS
     */

    /**
     * Loads the new cover image.
     *
     * @param event
     *            the cover image event
     */
    @Subscribe
	public void onCoverImageChangedEvent(CoverPhotoEvent event) {
        new CoverArtTask(this).execute(event.url);
	}

    @Subscribe
	public void onMetadataUpdated(MetadataEvent event) {
        // Resetting the cover rebuilds the notification views with the default image, and a shown
        // notification gets the new title at once, not only once a cover is fetched. This is
        // skipped after a close from the notification.
        if (event.valid) {
            // Nothing is rebuilt after a close from the notification.
            if (!stopRequested) {
                buildNotification(true);
                if (foreground && prepared) {
                    startForeground(NOTIFICATION_ID, notification);
                }
            }
        }

        // The media session or legacy broadcasts are refreshed from stored preferences, not from
        // the event.
        if (MediaUtils.hasLollipop()) {
            updateMediaSession();
        } else {
            broadcastPlayState("com.android.music.playstatechanged");
            broadcastMetadata(PreferenceUtils.getString(getApplicationContext(), "K_LAST_PLAYED_SONG_TITLE",
                    PreferenceUtils.getString(getApplicationContext(), "K_LAST_CHANNEL", "Unknown Song")),
                    PreferenceUtils.getString(getApplicationContext(), "K_LAST_PLAYED_SONG_ARTIST", ""));
        }

        // On releases before Lollipop this is a second metachanged broadcast, this time with the
        // event's own title and artist.
        broadcastMetadata(event.title, event.artist);
    }

    @Subscribe
	public void onAudioStateChanged(AudioStateChangedEvent event) {
        // Only events that carry a playing value rebuild the views. This call does not post them;
        // a later startForeground or setCoverBitmap shows the result.
        if (event.playing != null) {
            if (!stopRequested) {
                buildNotification(false);
            }
        }
    }

    @Subscribe
	public void onStreamError(ErrorEvent event) {
        // Forcing shows the dialog whatever the count, and stops a playing MediaPlayer; code 0
        // means no skip.
        handleError(0, true);
    }

    @Subscribe
	public void onTryNextUrl(PlaybackErrorEvent event) {
        // Hands the error to the playlist loader to try its next URL, if a loader is set.
        if (nextUrlListener != null) {
            nextUrlListener.advance();
        }
    }

    /*
     * MEDIA SESSION AND MUSIC BROADCASTS
     */
    ComponentName mediaButtonComponent;
    AudioManager audioManager;

    private MediaSession mediaSession;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateMediaSession() {
        // The session, its callback, flags and playback state are set up only when it is first
        // created; later calls change only the metadata.
        if (mediaSession == null) {
            mediaSession = new MediaSession(this, "TAG");
            mediaSession.setCallback(new MediaSessionCallback(this));
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

            @SuppressLint("WrongConstant") PlaybackState state = (new PlaybackState.Builder())
                    .setActions(PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY
                            | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID)
                    .setState(PlaybackState.STATE_PLAYING, 0, 300, SystemClock.elapsedRealtime())
                    .build();
            mediaSession.setPlaybackState(state);
        }

        // All fields come from preferences: the title falls back to the last channel name, and the
        // media id falls back to "1".
        MediaMetadata meta = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, PreferenceUtils.getString(getBaseContext(), "K_LAST_PLAYED_SONG_TITLE", PreferenceUtils.getString(getBaseContext(), "K_LAST_CHANNEL", "")))
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, PreferenceUtils.getString(getBaseContext(), "K_LAST_PLAYED_SONG_ARTIST", ""))
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 100)
                .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, PreferenceUtils.getString(getBaseContext(), "LAST_CHANNEL_ID", "1"))
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, PreferenceUtils.getString(getBaseContext(), "K_LAST_PLAYED_SONG_TITLE", PreferenceUtils.getString(getBaseContext(), "K_LAST_CHANNEL", "")))
                .build();

        mediaSession.setMetadata(meta);
        // The session is marked active on every update.
        mediaSession.setActive(true);
    }

    // Stores new title/artist values and publishes them when they belong to the current stream.
    void updateTrackInfo(String newTitle, String newArtist, String sourceUrl) {
        String cleanTitle;
        // Empty values and the literal text "null" in any letter case both become an empty string.
        if (!TextUtils.isEmpty(newTitle) && !newTitle.equalsIgnoreCase("null")) {
            cleanTitle = newTitle.trim();
        } else {
            cleanTitle = "";
        }
        String cleanArtist;
        if (!TextUtils.isEmpty(newArtist) && !newArtist.equalsIgnoreCase("null")) {
            cleanArtist = newArtist.trim();
        } else {
            cleanArtist = "";
        }
        // Metadata that MediaUtils flags as an advert is dropped completely, and the stored title
        // and artist stay as they were.
        if (!MediaUtils.containsAdvert(cleanArtist, cleanTitle)) {
            boolean changed;
            // Example: the same title with a new artist still counts as changed, because the
            // artist check sets changed on its own.
            if (title != null && title.equals(cleanTitle)) {
                changed = false;
            } else {
                title = cleanTitle;
                changed = true;
            }
            if (artist == null || !artist.equals(cleanArtist)) {
                artist = cleanArtist;
                changed = true;
            }
            // Only metadata from the current stream is published, so a late result for a previous
            // URL updates the fields but sends no event. sourceUrl must not be null, since equals
            // is called on it.
            if (changed && sourceUrl.equals(streamUrl)) {
                EventDispatcher.sendEvent(artist, title);
            }
        }
    }

    /**
     * Sends the legacy music metachanged broadcast with the stored channel id and fixed values for
     * album, duration, position, list size and playing.
     */
    private void broadcastMetadata(String track, String artist) {
        Intent i = new Intent("com.android.music.metachanged");
        i.putExtra("id", PreferenceUtils.getString(getApplicationContext(), "LAST_CHANNEL_ID", ""));
        i.putExtra("artist", artist);
        i.putExtra("album", "");
        i.putExtra("track", track);
        i.putExtra("duration", 10);
        i.putExtra("position", "1");
        i.putExtra("ListSize", "1");
        i.putExtra("playing", "true");

        sendBroadcast(i);
    }

    /**
     * Sends a play-state broadcast whose fields are all empty and whose playing extra is always
     * "false".
     */
    private void broadcastPlayState(String action) {
        Intent i = new Intent(action);
        i.putExtra("id", "");
        i.putExtra("artist", "");
        i.putExtra("album", "");
        i.putExtra("track", "");
        i.putExtra("duration", "");
        i.putExtra("position", "");
        i.putExtra("ListSize", "");
        i.putExtra("playing", "false");

        sendBroadcast(i);
    }

    private AlertDialog errorDialog;

    private void showErrorDialog() {
        // A new dialog is built only when none is showing, so repeated errors do not stack
        // dialogs.
        if (errorDialog == null || !errorDialog.isShowing()) {
            errorDialog = new AlertDialog.Builder(this)
                    .setMessage(
                            getResources().getString(R.string.dialog_stream_fail_body))
                    .setTitle(
                            getResources().getString(R.string.dialog_stream_fail_title))
                    .setPositiveButton(R.string.button_ok, new DismissClickListener(this)).create();
            // The system-alert window type lets a dialog built from a Service context be shown
            // outside an activity.
            errorDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
        }
    }

    /* ////////////////////////
     * EXOPLAYER
     *///////////////////////
    private ExoPlayerManager exoPlayer;

    /* ////////////////////////
     * MEDIA PLAYER
     *///////////////////////
    MediaPlayer mediaPlayer;

    private Track currentTrack;

    int retryCount;
    public int clientCount;
    /**
     * Raised by handleError and reset to 0 by play when under the limit. play, pause and skipNext
     * compare it with maxFailures.
     */
    public int failureCount = 0;

    public String title, artist;

    /**
     * Period in ms of the live-stream metadata timer; onCreate can replace it from preferences.
     */
    private long metadataInterval = 7000;
    private Timer metadataTimer;

    /**
     * Cancelled, with interruption, by cancelTasks.
     */
    AsyncTask<Void, Void, Void> loadTask;

    /**
     * Two failures are the limit: play and pause stop acting, and skipNext forces the error
     * dialog.
     */
    private int maxFailures = 2;

}
