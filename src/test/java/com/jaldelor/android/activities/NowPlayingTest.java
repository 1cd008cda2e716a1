/*
 * Tests the channel screen's now-playing flow against the local server. They cover the ICY artist
 * and title reaching the panel and the preferences, and the search result's cover loading into
 * both the cover frame and the background. They also cover the fallbacks when an address fails or
 * no images come back, a saved cover on a restart without the service, and a CoverFrame built in
 * code. Each test records every finished Volley request and polls with a mix of looper steps and
 * real sleeps, because playback and image loading run on other threads. Cover checks compare the
 * centre pixel of each ImageView's bitmap.
 */
package com.jaldelor.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jaldelor.android.AppRule;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.api.StationParseRequest;
import com.jaldelor.android.libraries.EventDispatcher;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.services.AudioService;
import com.jaldelor.android.views.CoverFrame;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Now playing on the channel screen: the calm channel's ICY title, then the covers searched for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NowPlayingTest {
    /**
     * Base address of the covers the local server serves; search results and saved covers are
     * compared against it.
     */
    static final String COVERS = "http://127.0.0.1:8089/covers/";

    @Rule
    public AppRule app = new AppRule();

    ChannelActivity activity;
    /**
     * Copy-on-write because the request queue may report finished requests from its own threads
     * while a test iterates the list.
     */
    final List<Request<?>> finished = new CopyOnWriteArrayList<>();

    /** Opens the channel screen with the service bound; the stand-in server's channels stay on their first track. */
    void open(Intent intent) {
        long now = System.currentTimeMillis();
        // The server's clock is fixed at the moment the screen opens, captured once by the lambda.
        app.server.clock = () -> now;
        app.audioService();
        activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        // Only requests that finish after setup are recorded.
        MRCApplication.getRequestQueue().addRequestFinishedListener(finished::add);
    }

    /** As a tap on the calm channel in the moods list opens it. */
    void openCalm() {
        open(new Intent().putExtra(IntentKeys.EXTRA_STREAM_URL, "[\"http://127.0.0.1:8089/playlists/calm.m3u\"]")
                .putExtra(IntentKeys.EXTRA_CHANNEL_ID, "calm").putExtra(IntentKeys.EXTRA_COLOR, "#4FC3F7")
                .putExtra(IntentKeys.EXTRA_CHANNEL_TITLE, "Calm").putExtra(IntentKeys.EXTRA_STREAM_TYPE, 1));
    }

    /**
     * A first announcement without a title clears the cover 500 ms later, which may cancel the
     * song's cover still loading; once that clear has run, the song is announced again.
     */
    void openCalmAndAnnounceAgain() throws Exception {
        openCalm();
        poll(() -> !PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "K_LAST_PLAYED_SONG_TITLE", "").isEmpty());
        // 600 ms of looper time passes the 500 ms clear, so that clear cannot cancel the repeated
        // announcement's cover load.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        EventDispatcher.sendEvent("Nora Vale", "Quiet Tide");
    }

    static void poll(Callable<Boolean> done) throws Exception {
        // The 60 s limit is wall time. Each round moves the looper 50 ms and sleeps 20 ms so that
        // player and loader threads progress in between.
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The colour in the middle of the view's image, or 0 when it shows no bitmap. */
    int colour(int id) {
        Drawable d = ((ImageView) activity.findViewById(id)).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // Masking drops alpha, so 0xFF1E88E5 compares as 0x1E88E5. The pixel read is the centre
        // one, for example (2, 2) in a 4 by 4 bitmap.
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
    }

    String lastCover() {
        return PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "K_LAST_COVER_IMAGE", null);
    }

    @Test
    public void icyTitleReachesPanelAndPrefs() throws Exception {
        openCalm();
        TextView title = activity.findViewById(R.id.text_view_song_title);
        poll(() -> title.getText().toString().equals("Quiet Tide"));
        assertEquals("Nora Vale", ((TextView) activity.findViewById(R.id.text_view_artist_name)).getText().toString());
        assertEquals("Quiet Tide", PreferenceUtils.getString(activity, "K_LAST_PLAYED_SONG_TITLE", null));
        assertEquals("Nora Vale", PreferenceUtils.getString(activity, "K_LAST_PLAYED_SONG_ARTIST", null));
        // The title came from the stream itself, and no StationParseRequest finished while it
        // arrived.
        for (Request<?> r : finished) {
            assertFalse(r instanceof StationParseRequest);
        }
    }

    @Test
    public void foundCoverReachesFrameAndBackground() throws Exception {
        openCalmAndAnnounceAgain();
        // Both the frame and the background show the first cover found, and its URL is saved.
        poll(() -> colour(R.id.cover_image) == 0x1E88E5 && colour(R.id.bg_image) == 0x1E88E5);
        assertEquals(COVERS + "calm/0.png", lastCover());

        // the background's own target shows a bitmap handed to it
        Bitmap yellow = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(0xFFFDD835);
        // The bitmap is handed straight to the target, with no Picasso load.
        new CoverImageTarget(activity, activity.findViewById(R.id.bg_image), "").onBitmapLoaded(yellow, Picasso.LoadedFrom.NETWORK);
        assertEquals(0xFDD835, colour(R.id.bg_image));
    }

    @Test
    public void failingAddressFallsBackToNextThenNoImagesToDefault() throws Exception {
        openCalmAndAnnounceAgain();
        poll(() -> (COVERS + "calm/0.png").equals(lastCover()));
        // a search for an earlier announcement still under way would answer after this one
        MRCApplication.getRequestQueue().cancelAll("image");
        // The first address finds no image and the second one loads, so the second's colour shows
        // and its URL is saved.
        new ImagesResponseListener(activity).onResponse(new JSONObject(
                "{\"images\":[\"" + COVERS + "none/0.png\",\"" + COVERS + "happy/0.png\"]}"));
        poll(() -> colour(R.id.cover_image) == 0xFDD835 && colour(R.id.bg_image) == 0xFDD835);
        assertEquals(COVERS + "happy/0.png", lastCover());

        Bitmap cover = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_cover);
        // A song with no images found shows the bundled default cover in the frame, leaves the
        // background with no bitmap, and empties the saved cover.
        EventDispatcher.sendEvent("Nobody", "No Such Song");
        poll(() -> colour(R.id.cover_image) == (cover.getPixel(32, 32) & 0xFFFFFF) && colour(R.id.bg_image) == 0);
        assertEquals("", lastCover());
    }

    @Test
    public void savedCoverShowsOnNextStart() throws Exception {
        // Preferences set as a previous run leaves them: the last stream and its cover URL.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "LAST_PLAYED_STREAM", "http://127.0.0.1:8089/streams/calm");
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "K_LAST_COVER_IMAGE", COVERS + "calm/0.png");
        // the service no longer runs, so the screen binds to none and nothing plays or searches
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class));
        // Reopened as now playing with no stream URL, so the cover can come only from the saved
        // preference.
        activity = Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra(IntentKeys.EXTRA_NOW_PLAYING, true)).setup().get();
        poll(() -> colour(R.id.cover_image) == 0x1E88E5 && colour(R.id.bg_image) == 0x1E88E5);
    }

    @Test
    public void coverFrameMadeInCodeHidesItsSpinnerOnceReady() {
        // Built from a context alone, not inflated from a layout; once both the stream and the
        // cover are ready, the spinner is hidden.
        CoverFrame frame = new CoverFrame(RuntimeEnvironment.getApplication());
        frame.setStreamIsReady(true);
        frame.setCoverImageIsReady(true);
        assertEquals(View.GONE, frame.findViewById(R.id.progressbarLoading).getVisibility());
    }
}
