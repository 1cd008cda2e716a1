package com.jaldelor.android.services;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.jaldelor.android.AppRule;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.api.StationParseRequest;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stream title sources in turn, as AudioService's metadata timer runs them. */
@RunWith(RobolectricTestRunner.class)
public class StreamTitleTaskTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Filled by the request-finished listener registered in statusPageThenApiGiveTheTitle;
     * copy-on-write so askedApi can iterate while the listener adds. JUnit makes a new instance
     * per test, so it starts empty each time.
     */
    final List<Request<?>> finished = new CopyOnWriteArrayList<>();

    /** One metadata timer tick on that stream; returns the stored "artist - title". */
    String refresh(AudioService service, String streamUrl) throws Exception {
        // The tick below is given only the service, so the stream under test is set on the service
        // first.
        service.streamUrl = streamUrl;
        new RefreshTimerTask(service).run();
        // Bounds the wait to a minute so a task that never finishes ends the loop instead of
        // hanging the test; the assertion then sees whatever was stored.
        long deadline = System.currentTimeMillis() + 60000;
        while (service.loadTask.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < deadline) {
            // Each round advances the main looper's clock by 50 ms, running anything due, then
            // really sleeps 20 ms so the background task and the network get time to progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Runs whatever is still queued on the main looper once the task has finished, before the
        // preferences are read.
        ShadowLooper.idleMainLooper();
        // Joins the two values even when both are empty, so " - " means nothing was stored; the
        // second test relies on that.
        return PreferenceUtils.getString(service, "K_LAST_PLAYED_SONG_ARTIST", "") + " - "
                + PreferenceUtils.getString(service, "K_LAST_PLAYED_SONG_TITLE", "");
    }

    /**
     * True once any finished request is a StationParseRequest; it counts requests from all
     * refreshes so far, so within a test it can only turn from false to true.
     */
    boolean askedApi() {
        for (Request<?> r : finished) {
            if (r instanceof StationParseRequest) return true;
        }
        return false;
    }

    @Test
    public void statusPageThenApiGiveTheTitle() throws Exception {
        long now = System.currentTimeMillis();
        // Pins the server's clock to one instant so the track it considers playing stays the same
        // through both refreshes.
        app.server.clock = () -> now;
        // Registered before any refresh so the StationParseRequest of the second one is caught.
        MRCApplication.getRequestQueue().addRequestFinishedListener(finished::add);
        AudioService service = app.audioService();

        assertEquals("Sunny Parade - Golden Hour", refresh(service, "http://127.0.0.1:8089/streams/happy"));
        // The first title is expected without any StationParseRequest; the second stream needs the
        // API.
        assertFalse(askedApi());

        assertEquals("Quiet Engines - Deep Work", refresh(service, "http://127.0.0.1:8089/streams/focus"));
        assertTrue(askedApi());
    }

    @Test
    public void streamCutAfterItsAudioAndPageWithoutBoldSongGiveNoTitle() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the URLs.
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", ex -> {
            // "/cut" sends 4 bytes of audio with icy-metaint 4, so the response ends exactly where
            // the first metadata block should start; any other path sends a page whose "Current
            // Song" has no bold markup.
            boolean cut = ex.getRequestURI().getPath().equals("/cut");
            byte[] body = cut ? new byte[4] : "Current Song: Nobody".getBytes();
            if (cut) ex.getResponseHeaders().set("icy-metaint", "4");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        odd.start();
        AudioService service = app.audioService();
        String base = "http://127.0.0.1:" + odd.getAddress().getPort();
        assertEquals(" - ", refresh(service, base + "/cut"));
        // get() rethrows, wrapped in ExecutionException, anything the task threw, so the test also
        // fails if the empty result came from a crash.
        service.loadTask.get();
        assertEquals(" - ", refresh(service, base + "/page"));
        service.loadTask.get();
        odd.stop(0);
    }

    @Test
    public void advertsAndLateTitlesAreNotShown() throws Exception {
        AudioService service = app.audioService();
        service.streamUrl = "http://127.0.0.1:8089/streams/calm";
        // Advert text on the current stream's address is expected to be dropped.
        service.updateTrackInfo("Advert: more music soon", "Targetspot", service.streamUrl);
        // A normal title, but for another stream than streamUrl, as a late answer for an earlier
        // stream would be; it too must not be stored.
        service.updateTrackInfo("Low Light", "Ivo Marsh", "http://127.0.0.1:8089/streams/happy");
        // Runs anything the two calls posted to the main thread before the preferences are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("", PreferenceUtils.getString(service, "K_LAST_PLAYED_SONG_TITLE", ""));
        assertEquals("", PreferenceUtils.getString(service, "K_LAST_PLAYED_SONG_ARTIST", ""));
    }
}
