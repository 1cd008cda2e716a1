/*
 * Tests AudioService while a channel plays with no screen, or with the channel screen opened from
 * its notification. They cover the notification's buttons and content intent, media and headset
 * keys given to MediaSessionCallback and RemoteControlReceiver, and audio focus, unplug, call and
 * Bluetooth events. play binds the service through AudioServiceConnector as the channel screen
 * does and waits until it is playing and prepared. tap and openPlayerScreen deliver by hand the
 * intents Android would deliver from the notification, since Robolectric only records them.
 */
package com.jaldelor.android.services;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldelor.android.AppRule;
import com.jaldelor.android.R;
import com.jaldelor.android.activities.ChannelActivity;
import com.jaldelor.android.libraries.Defaults;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.models.Track;
import com.jaldelor.android.player.AudioServiceConnection;
import com.jaldelor.android.player.AudioServiceConnector;
import com.jaldelor.android.receivers.RemoteControlReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AudioService with a channel of the stand-in server playing in the background. Robolectric drops
 * the ping's result receiver once a screen aborts the ping, so only the test without a screen
 * counts pings.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundControlTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Every helper uses this context; intents started from it are read back through its shadow.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper clock 50 ms per round for up to 10 seconds of real time and never
     * sleeps; it returns the condition so callers assert it themselves.
     */
    static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    /** Binds the service as ChannelActivity does and waits until the channel plays. */
    AudioService play(int streamType, String channel, String streamUrl) {
        AudioService service = app.audioService();
        AudioServiceConnector connector = new AudioServiceConnector(ctx);
        // The connector reads these fields once the binding connects.
        connector.streamType = streamType;
        connector.streamTitle = channel;
        connector.streamUrl = streamUrl;
        // The connection is stored on the connector before binding, with flags 0.
        ctx.bindService(new Intent(ctx, AudioService.class),
                connector.connection = new AudioServiceConnection(connector), 0);
        assertTrue(await(() -> service.playing && service.prepared));
        return service;
    }

    AudioService playCalm() {
        // A live stream with no channel title, given as a JSON array holding one playlist.
        AudioService service = play(Defaults.STREAM_TYPE_LIVE, null, "[\"http://127.0.0.1:8089/playlists/calm.m3u\"]");
        // A non-empty title means the stream's metadata has been read.
        assertTrue(await(() -> !service.title.isEmpty()));
        return service;
    }

    /**
     * Builds a single key-down event with repeat count 0, stamped with the current uptime.
     */
    static Intent key(int keyCode) {
        long now = SystemClock.uptimeMillis();
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
    }

    int pings() {
        // Counts every ping broadcast sent from the context so far.
        return (int) shadowOf(ctx).getBroadcastIntents().stream()
                .filter(i -> IntentKeys.ACTION_PING_ACTIVITIES.equals(i.getAction())).count();
    }

    /** Clicks a button of the notification and hands its intent to the service, as Android would. */
    void tap(AudioService service, Notification notification, int id) {
        // Inflates the notification's views into a fresh layout and clicks the view, which starts
        // the intent behind that button.
        notification.contentView.apply(ctx, new FrameLayout(ctx)).findViewById(id).performClick();
        Intent intent = shadowOf(ctx).getNextStartedService();
        // Skips started service intents without an action until the one the click started is
        // found.
        while (intent.getAction() == null) {
            intent = shadowOf(ctx).getNextStartedService();
        }
        // The service is handed the intent with start id 1, and the main looper then runs what it
        // posted.
        service.onStartCommand(intent, 0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void notificationShowsPlayingTitleAndItsCloseShutsTheServiceDown() {
        AudioService service = playCalm();
        // a new song's title reaches the shown notification at once
        service.updateTrackInfo("Low Light", "Ivo Marsh", service.streamUrl);
        assertTrue(await(() -> shadowOf(service).getLastForegroundNotification() != null
                && "Low Light".equals(((TextView) shadowOf(service).getLastForegroundNotification().contentView
                .apply(ctx, new FrameLayout(ctx)).findViewById(R.id.title)).getText().toString())));
        Notification notification = shadowOf(service).getLastForegroundNotification();

        // Close stops the service, leaves the foreground, pauses playback and clears
        // LAST_PLAYED_STREAM to an empty string.
        tap(service, notification, R.id.close);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(service.playing);
        assertEquals("", PreferenceUtils.getString(ctx, "LAST_PLAYED_STREAM", null));

        service.onDestroy();
        // After onDestroy the ping count must stay the same over 2 seconds of looper time.
        int pings = pings();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(pings, pings());
    }

    @Test
    public void serviceStoppedWhilePlayingStopsRefreshingTheTitle() throws Exception {
        // Sets the title refresh interval to 200 ms, stored as a string.
        PreferenceUtils.putString(ctx, "metadata.parse.interval", "200");
        AudioService service = playCalm();
        service.onDestroy();
        // The first sleep lets a refresh already running at the stop finish.
        Thread.sleep(300);
        Object task = service.loadTask;
        Thread.sleep(1000);
        // Over a further second, five intervals of 200 ms, the task reference does not change, so
        // no later refresh has started.
        assertSame(task, service.loadTask);
    }

    /** Sends the notification's content intent, as a tap does, and opens the screen it asks for. */
    ChannelActivity openPlayerScreen(Notification notification) throws Exception {
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void notificationOpensPlayerScreenWhereHeadsetPressTogglesAndCloseFinishesIt() throws Exception {
        AudioService service = playCalm();
        String title = service.title;
        // 500 ms of looper time lets the notification show the playing song.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        ChannelActivity screen = openPlayerScreen(notification);
        assertTrue(service.playing);
        // Opening the screen from the notification keeps the song playing rather than restarting
        // it.
        assertEquals(title, service.title);

        MediaSessionCallback buttons = new MediaSessionCallback(service);
        // One headset press pauses.
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_HEADSETHOOK));
        ShadowLooper.idleMainLooper();
        assertFalse(service.playing);
        // 600 ms pass, so the next press counts as a new single press rather than a second press.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_HEADSETHOOK));
        assertTrue(await(() -> service.playing));

        // The notification's close also finishes the open screen.
        tap(service, notification, R.id.close);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mediaButtonsPauseAndPlayAndHeadsetDoublePressSkips() {
        // The stand-in's songs end as soon as they are read and the list moves on, so this
        // playlist holds endless streams.
        AudioService service = app.audioService();
        service.playlist = new ArrayList<>(Arrays.asList(new Track("http://127.0.0.1:8089/streams/calm", "Calm", "", ""),
                new Track("http://127.0.0.1:8089/streams/focus", "Focus", "", "")));
        service.loadTrack();
        assertTrue(await(() -> service.playing && service.prepared));
        MediaSessionCallback buttons = new MediaSessionCallback(service);
        // Pause acts at once.
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PAUSE));
        ShadowLooper.idleMainLooper();
        assertFalse(service.playing);
        // A play key right after the pause is ignored.
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PLAY));
        ShadowLooper.idleMainLooper();
        assertFalse(service.playing);
        // After 300 ms of looper time the same key plays again.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PLAY));
        assertTrue(await(() -> service.playing));

        // A press time stored before a reboot lies ahead of the new uptime clock: a press is single.
        PreferenceUtils.putLong(ctx, "headphoneClickTime", SystemClock.uptimeMillis() + 3600000);
        new RemoteControlReceiver().onReceive(ctx, key(KeyEvent.KEYCODE_HEADSETHOOK));
        ShadowLooper.idleMainLooper();
        assertEquals(0, service.playlistIndex);
        // Stored ahead again, so the next press through the callback is single too.
        PreferenceUtils.putLong(ctx, "headphoneClickTime", SystemClock.uptimeMillis() + 3600000);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_HEADSETHOOK));
        ShadowLooper.idleMainLooper();
        assertEquals(0, service.playlistIndex);
        // A second press straight after is a double press and skips to the second track.
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_HEADSETHOOK));
        assertEquals(1, service.playlistIndex);
        assertTrue(await(() -> service.playing && "Focus".equals(service.title)));
    }

    @Test
    public void mediaPauseAndPlayKeysActOnceWithThePlayerScreenOpen() throws Exception {
        // With the screen open, each key must take effect once and not be undone by a second path.
        AudioService service = playCalm();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        openPlayerScreen(shadowOf(service).getLastForegroundNotification());
        MediaSessionCallback buttons = new MediaSessionCallback(service);
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PAUSE));
        // 100 ms later the pause still holds.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(service.playing);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        buttons.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PLAY));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(service.playing);
    }

    @Test
    public void focusUnplugCallAndBluetoothPauseAndTheCallsEndResumes() {
        AudioService service = playCalm();
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Takes the listener from the service's last audio focus request.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss followed by a gain leaves playback on.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.playing);
        // A permanent loss pauses.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.playing);

        service.play();
        // A state of 0 means the headset was unplugged, which pauses.
        ctx.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertFalse(service.playing);

        service.play();
        TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses, and the return to idle resumes.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.playing);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(await(() -> service.playing));

        // A Bluetooth device disconnecting pauses.
        ctx.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        assertFalse(service.playing);
    }
}
