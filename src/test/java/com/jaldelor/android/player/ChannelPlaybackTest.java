/*
 * Tests AudioService playback as ChannelActivity drives it, against the rule's server on port
 * 8089. The test object registers on the app's EventBus, and its subscribers append each
 * buffering, play-state, error and metadata-title event to log. Tests then check event order with
 * a regular expression or with titles. open builds the channel screen from the same intent extras
 * for live channels (type 1, playlist URLs) and song lists (type 2). waitFor idles the main looper
 * while the player's own threads work.
 */
package com.jaldelor.android.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.jaldelor.android.AppRule;
import com.jaldelor.android.R;
import com.jaldelor.android.activities.ChannelActivity;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.model.BufferingEvent;
import com.jaldelor.android.model.MetadataEvent;
import com.jaldelor.android.model.PlaybackErrorEvent;
import com.jaldelor.android.model.state.AudioStateChangedEvent;
import com.jaldelor.android.model.state.PlayerPreparedEvent;
import com.jaldelor.android.models.Track;
import com.jaldelor.android.services.AudioService;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Channel playback: the channel opened as ItemTouchListener opens it, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPlaybackTest {
    /**
     * The stream listed by the calm playlist; the live tests expect the service to end up on it.
     */
    static final String CALM_STREAM = "http://127.0.0.1:8089/streams/calm";
    @Rule public AppRule app = new AppRule();
    /**
     * State entries hold a colon and titles do not, and titles relies on that to tell them apart.
     */
    final List<String> log = new ArrayList<>();
    AudioService service;

    @Subscribe public void on(BufferingEvent e) { log.add("buffering:" + e.enabled); }
    @Subscribe public void on(AudioStateChangedEvent e) { log.add("playing:" + e.playing); }
    @Subscribe public void on(PlaybackErrorEvent e) { log.add("error"); }
    @Subscribe public void on(MetadataEvent e) { log.add(e.title); }

    /**
     * Registering makes the on methods receive every post from here on.
     */
    @Before public void setUp() {
        service = app.audioService();
        EventBus.getInstance().register(this);
    }

    /**
     * The type goes into both EXTRA_STREAM_TYPE and BROWSE_MODE; nowPlaying adds
     * EXTRA_NOW_PLAYING, which marks a reopening of the channel already playing.
     */
    static ChannelActivity open(String id, int type, String urls, boolean nowPlaying) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra(IntentKeys.EXTRA_STREAM_URL, urls).putExtra(IntentKeys.EXTRA_CHANNEL_TITLE, id)
                .putExtra(IntentKeys.EXTRA_COLOR, "#4FC3F7").putExtra(IntentKeys.EXTRA_STREAM_TYPE, type)
                .putExtra(IntentKeys.EXTRA_CHANNEL_ID, id).putExtra(IntentKeys.BROWSE_MODE, type);
        if (nowPlaying) {
            intent.putExtra(IntentKeys.EXTRA_NOW_PLAYING, true);
        }
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper before the screen is returned.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Builds the JSON array string of URLs that EXTRA_STREAM_URL carries.
     */
    static String playlists(String... urls) {
        return new JSONArray(Arrays.asList(urls)).toString();
    }

    /**
     * Polls for up to 20 seconds in 20 ms steps of both looper time and real time, then asserts
     * the condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void liveChannelPlaysItsPlaylistStreamAndResumesWhenReopened() throws Exception {
        final ChannelActivity activity = open("calm", 1, playlists("http://127.0.0.1:8089/playlists/calm.m3u"), false);
        // Waits for the loading bar to be hidden and for the log to show, in order, playing on,
        // buffering off and buffering on again.
        waitFor(() -> activity.findViewById(R.id.progressbarLoading).getVisibility() == View.GONE
                && log.toString().matches(".*playing:true.*buffering:false.*buffering:true.*"));
        assertTrue(service.playing);
        assertEquals(CALM_STREAM, service.streamUrl);
        assertEquals(CALM_STREAM, PreferenceUtils.getString(activity, "LAST_PLAYED_STREAM", ""));

        // The service's URL listener is kept so a reopening can be checked against it.
        Object loader = service.nextUrlListener;
        log.clear();
        // Reopening the channel that is playing keeps the same listener and posts no new playing
        // event.
        open("calm", 1, playlists("http://127.0.0.1:8089/playlists/calm.m3u"), true);
        assertSame(loader, service.nextUrlListener);
        assertFalse(log.contains("playing:true"));
        assertTrue(service.playing);

        // A paused channel reopened in the same way plays again.
        service.pause();
        open("calm", 1, playlists("http://127.0.0.1:8089/playlists/calm.m3u"), true);
        assertTrue(service.playing);
    }

    @Test
    public void songListPlaysOneAfterAnotherAndNextMovesOn() throws Exception {
        // Type 2 with an empty URL list opens the workout song list.
        ChannelActivity activity = open("workout", 2, "[]", false);
        // The last song's end wraps the index to 0 and loads nothing.
        waitFor(() -> log.contains("Cool Down") && !service.playing);
        // Titles arrive in playlist order.
        assertEquals(Arrays.asList("First Mile", "Second Wind", "Cool Down"), titles());
        assertEquals(0, service.playlistIndex);

        // Next plays at once and moves the index from 0 to 1.
        activity.findViewById(R.id.iv_next).performClick();
        assertTrue(service.playing);
        assertEquals(1, service.playlistIndex);
        // The fourth title is the one loaded after the three of the first pass.
        assertEquals("Second Wind", titles().get(3));
    }

    @Test
    public void songListReopenedFromTheNotificationGoesOnByItself() throws Exception {
        open("workout", 2, "[]", false);
        waitFor(() -> log.contains("First Mile"));
        // Sends the content intent a tap on the notification would send, then opens the screen it
        // started.
        service.buildNotification(false).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(ChannelActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Right after the reopening the list has not yet moved on; the next song must follow by
        // itself.
        assertFalse(log.contains("Second Wind"));
        waitFor(() -> log.contains("Second Wind"));
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>(log);
        titles.removeIf(entry -> entry.contains(":"));
        return titles;
    }

    @Test
    public void unreachablePlaylistAndFailedStreamAddressMoveToTheNextAddress() throws Exception {
        // A temporary playlist whose first stream fails and whose second is the calm stream.
        File m3u = File.createTempFile("channel", ".m3u");
        Files.write(m3u.toPath(), ("#EXTM3U\nhttp://127.0.0.1:8089/streams/gone\n" + CALM_STREAM + "\n").getBytes());
        // The first playlist URL is unreachable, so the service goes on to the file URI and then
        // through its entries.
        open("calm", 1, playlists("http://127.0.0.1:8089/playlists/gone.m3u", m3u.toURI().toString()), false);
        waitFor(() -> CALM_STREAM.equals(service.streamUrl));
        // An error is reported along the way, and playback still ends on the calm stream.
        assertTrue(log.contains("error"));
        assertTrue(service.playing);
        m3u.delete();
    }

    @Test
    public void errorDialogAtTheFailureLimitHoldsPlayUntilDismissed() throws Exception {
        // Three songs are set directly on the service, bypassing the screen.
        service.playlist = new ArrayList<>();
        for (String file : new String[] {"7.mp3", "8.mp3", "0.mp3"}) {
            service.playlist.add(new Track("http://127.0.0.1:8089/files/workout/" + file, file, "", ""));
        }
        service.loadTrack();
        waitFor(() -> service.failureCount == 1);
        // One failure shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        service.skipNext();
        // The second failure reaches the limit and shows the dialog.
        waitFor(() -> service.failureCount == 2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While the dialog shows, play is refused.
        service.play();
        assertFalse(service.playing);

        // Dismissing the dialog, and letting the main looper run, lets play start again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        service.play();
        assertTrue(service.playing);
    }

    @Test
    public void playAfterASongFailedLoadsItAgain() throws Exception {
        // Creating and then deleting the file gives a URI with no file behind it, so loading
        // fails.
        File song = File.createTempFile("song", ".mp3");
        song.delete();
        service.playlist = new ArrayList<>(Arrays.asList(new Track(song.toURI().toString(), "Song", "", "")));
        service.loadTrack();
        waitFor(() -> service.failureCount == 1 && !service.playing);
        // Once the file exists, with 4096 zero bytes, play loads the song again rather than
        // staying failed, and buffering starts.
        Files.write(song.toPath(), new byte[4096]);
        service.play();
        waitFor(() -> log.contains("buffering:true"));
        song.delete();
    }

    @Test
    public void panelAndCoverButtonsPauseAndResume() throws Exception {
        ChannelActivity activity = open("calm", 1, playlists("http://127.0.0.1:8089/playlists/calm.m3u"), false);
        waitFor(() -> log.contains("playing:true"));
        View play = activity.findViewById(R.id.iv_play);
        View cover = activity.findViewById(R.id.play_pause);

        // The panel button pauses, shows the play background and unselects the cover.
        play.performClick();
        assertFalse(service.playing);
        assertEquals(R.drawable.play_selector, shadowOf(play.getBackground()).getCreatedFromResId());
        assertFalse(cover.isSelected());

        // The cover button resumes and restores both views.
        cover.performClick();
        assertTrue(service.playing);
        assertEquals(R.drawable.pause_selector, shadowOf(play.getBackground()).getCreatedFromResId());
        assertTrue(cover.isSelected());

        // Paused while the player is not prepared: it stays paused once the player is.
        PlayerPreparedEvent prepared = new PlayerPreparedEvent();
        // The first post carries the event unprepared; the same object is then marked prepared and
        // posted again after the pause.
        EventBus.getInstance().post(prepared);
        play.performClick();
        prepared.prepared = true;
        EventBus.getInstance().post(prepared);
        assertFalse(cover.isSelected());
    }
}
