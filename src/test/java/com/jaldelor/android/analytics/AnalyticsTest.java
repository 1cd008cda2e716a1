/*
 * Runs the analytics library end to end under Robolectric. App activities open and stop, and the
 * stop of the last running one asks for an AnalyticsService start with the send_session action.
 * The tests then run the TaskRunner's looper and that service by hand, so stored session and usage
 * records are written and then uploaded to the server held by AppRule. Each test waits on that
 * server's received list and checks the upload and the preferences the library leaves behind.
 * mountStorage must run first so the session files have storage paths, and send only drains
 * service starts already asked for.
 */
package com.jaldelor.android.analytics;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jaldelor.android.AppRule;
import com.jaldelor.android.activities.BrowseActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.dispatch.EventDispatcher;
import analytics.shellanoo.com.analytics.dispatch.SessionFiles;
import analytics.shellanoo.com.analytics.event.Event;
import analytics.shellanoo.com.analytics.event.EventBuilder;
import analytics.shellanoo.com.analytics.service.AnalyticsService;
import analytics.shellanoo.com.analytics.tracker.BaseTracker;
import analytics.shellanoo.com.analytics.util.Prefs;
import analytics.shellanoo.com.analytics.util.TaskRunner;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Supplies the server whose received list each upload test waits on.
     */
    @Rule
    public AppRule app = new AppRule();
    /**
     * Set in mountStorage before each test, and passed to the library's preference and storage
     * calls.
     */
    private Application context;

    @Before
    public void mountStorage() {
        // A device's external storage is mounted; Robolectric's starts removed, so the storage
        // paths are made again as Analytics.init made them.
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage state must be set before this call: the internal-storage test sets it to
        // removed and calls it again, so records go to the files directory.
        SessionFiles.initStoragePaths(context);
    }

    /**
     * Creates, starts and resumes a BrowseActivity, then pauses it, so a stop is the only
     * lifecycle step left for the caller.
     */
    private static ActivityController<BrowseActivity> open() {
        return Robolectric.buildActivity(BrowseActivity.class).setup().pause();
    }

    /** Stops the paused activity and runs the AnalyticsService start it asked for, if any, to its end. */
    private boolean stop(ActivityController<?> activity) {
        activity.stop();
        // The result tells whether this stop asked for an upload; with two activities open,
        // stopping the first gives false.
        return send();
    }

    /** Runs the records handed to the TaskRunner and the AnalyticsService start asked for, if any. */
    private boolean send() {
        // As on a device, whose service start is slower, the records handed to the TaskRunner are written first.
        shadowOf(((HandlerThread) ReflectionHelpers.getStaticField(TaskRunner.class, "thread")).getLooper()).idle();
        // Takes started service intents in order, skipping and discarding any with another action,
        // and ends at the first send_session.
        for (Intent intent; (intent = shadowOf(context).getNextStartedService()) != null; ) {
            if ("send_session".equals(intent.getAction())) {
                // startCommand with start id 1 hands the intent to the service, but the work it
                // queues runs only when the service's looper is idled next.
                AnalyticsService service = Robolectric.buildService(AnalyticsService.class, intent).create().startCommand(0, 1).get();
                // The service's private looper is reached by reflection, and idling it runs the
                // upload request to its end.
                shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
                return true;
            }
        }
        return false;
    }

    /**
     * Polls for up to 10 seconds, advancing the main looper 10 ms and sleeping 10 ms per round so
     * work on other threads can finish; on timeout the final assert fails the test.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The one stored session of the upload: its records. */
    @SuppressWarnings("unchecked")
    private static List<List<String>> records(StubServer.Received received, String part) {
        // The JSON body maps a part name such as sessions or usage to a map of stored sessions;
        // only the first session's record lists are taken.
        return (List<List<String>>) ((Map<?, ?>) ((Map<?, ?>) received.json).get(part)).values().iterator().next();
    }

    @Test
    public void sessionReachesServerWhenTheLastActivityStops() throws Exception {
        // With two activities open, stopping the first still leaves one running.
        ActivityController<BrowseActivity> first = open();
        ActivityController<BrowseActivity> second = Robolectric.buildActivity(BrowseActivity.class).setup();
        assertFalse(stop(first));
        assertTrue(stop(second.pause()));
        await(() -> app.server.received.size() == 1);
        StubServer.Received received = app.server.received.get(0);
        assertEquals(200, received.status);
        assertFalse(received.signed);
        assertTrue(received.headers.get("User-Agent").get(0).startsWith("Mrc/1.0 "));
        // Only the first field of each record is compared: four records, in this order.
        assertEquals(Arrays.asList("1", "12", "12", "10"), records(received, "sessions").stream().map(record -> record.get(0)).collect(Collectors.toList()));
        // The counter reads 1 after the single upload.
        assertEquals(1, (int) Prefs.getInt(context, "SESSIONS_COUNTER"));
        // The stored files read for the upload are closed: none is still open once deleted.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            // Reads each descriptor's link under /proc, which exists on Linux; a link to an
            // unlinked file ends with " (deleted)".
            assertFalse(open.anyMatch(fd -> String.valueOf(readLink(fd)).endsWith(".txt (deleted)")));
        }
    }

    /**
     * Returns null when the descriptor closed between listing and reading; String.valueOf turns
     * that into "null", which never matches the suffix.
     */
    private static Path readLink(Path fd) {
        try {
            return Files.readSymbolicLink(fd);
        } catch (IOException e) {
            return null; // closed while listed
        }
    }

    @Test
    public void sessionStoredInternallyWithoutExternalStorageIsSent() throws Exception {
        // With storage removed and the paths remade, the session is stored under the app's files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SessionFiles.initStoragePaths(context);
        assertTrue(stop(open()));
        await(() -> app.server.received.size() == 1);
        assertEquals(Arrays.asList("1", "12", "10"), records(app.server.received.get(0), "sessions").stream().map(record -> record.get(0)).collect(Collectors.toList()));
        // No .txt file is left there once the upload has gone out.
        assertEquals(0, context.getFilesDir().list((dir, name) -> name.endsWith(".txt")).length);
    }

    @Test
    public void usageStoredWithoutASessionIsSent() throws Exception {
        // A usage record is queued through the TaskRunner with no activity opened, and then an
        // upload is asked for directly.
        SessionFiles.enqueueWrite(new EventBuilder("moods", "Calm", "Artist", "Title", "1", context).build(), 2);
        AnalyticsService.sendSession(context);
        // send writes the queued record before it runs the service, so the upload includes it.
        assertTrue(send());
        await(() -> app.server.received.size() == 1);
        // subList(1, 6) skips the record's first field and compares the five builder arguments in
        // their order.
        assertEquals(Arrays.asList("moods", "Calm", "Artist", "Title", "1"), records(app.server.received.get(0), "usage").get(0).subList(1, 6));
    }

    @Test
    public void sendsAndStartsWithoutPhoneStatePermission() throws Exception {
        // As on Android 10 and later, or without the permission: the device id is refused.
        shadowOf(context.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Even without the device id the upload must go out and be answered with 200.
        stop(open());
        await(() -> app.server.received.size() == 1);
        assertEquals(200, app.server.received.get(0).status);
        // The app's next start, as MRCApplication makes it.
        Analytics.init(context, Prefs.getString(context, "URL", null), "key");
    }

    @Test
    public void tokenPreferencesSignTheUpload() throws Exception {
        // The upload is signed when the token and its secret are both in preferences.
        Prefs.putString(context, "ACCESS_TOKEN", "token");
        Prefs.putString(context, "TOKEN_SECRET", "s3cret/key+");
        // The server is given the same secret, so its verified flag shows that the signature
        // checked out.
        app.server.setTokenSecret("s3cret/key+");
        stop(open());
        await(() -> app.server.received.size() == 1);
        assertTrue(app.server.received.get(0).verified);
        assertEquals(200, app.server.received.get(0).status);
    }

    @Test
    public void sameSessionIdsAreNotSentAgainPastHalfAnHour() throws Exception {
        // The first session is uploaded, and its ids are remembered in preferences.
        stop(open());
        await(() -> app.server.received.size() == 1);
        // The same ids 45 and 75 minutes after they were remembered: more than 30 minutes.
        for (long minutes : new long[]{45, 75}) {
            // Backdates only the time the ids were remembered; the next session carries the same
            // ids.
            Prefs.putLong(context, "k_last_session_event_time", System.currentTimeMillis() - minutes * 60000L);
            // The stop still asks for a send, yet no second upload reaches the server.
            assertTrue(stop(open()));
            Thread.sleep(500); // time enough for an upload to arrive
            assertEquals(1, app.server.received.size());
        }
        // The remembered ids are still those of the first session.
        assertEquals("[1, 12, 10]", Prefs.getString(context, "k_last_session_event", null));
    }

    @Test
    public void badRequestAnswerForgetsTheLastSession() throws Exception {
        // Stand-in for the analytics server refusing an upload with its 400 error answer.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with status 400 and a JSON error body.
        refusing.createContext("/", exchange -> {
            byte[] answer = "{\"ecode\":1,\"msg\":\"refused\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(400, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        refusing.start();
        // The URL preference sends uploads to this server rather than to AppRule's.
        Prefs.putString(context, "URL", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/analytics");
        stop(open());
        // The ids are remembered as soon as the activity stops, before any answer has come back.
        assertEquals("[1, 12, 10]", Prefs.getString(context, "k_last_session_event", null));
        // Only after the 400 answer arrives are they replaced by an empty string.
        await(() -> "".equals(Prefs.getString(context, "k_last_session_event", null)));
        refusing.stop(0);
    }

    @Test
    public void eventWithInfoTextIsNamedByItAndStoredAsUsage() throws Exception {
        List<String> names = new ArrayList<>();
        // Records the name of each event dispatched to trackEvent; session callbacks are ignored.
        EventDispatcher.listeners.add(new BaseTracker() {
            @Override
            public void trackEvent(Event event) {
                names.add(event.eventName);
            }

            @Override
            public void trackSession(Event event) {
            }
        });
        ActivityController<BrowseActivity> activity = Robolectric.buildActivity(BrowseActivity.class).setup();
        // As ChannelActivity tracks a new song: tab, channel, artist, title, resumed.
        Analytics.trackEvent(new EventBuilder("moods", "Calm", "Artist", "Title", "1", context).build());
        stop(activity.pause());
        await(() -> app.server.received.size() == 1);
        // Dispatched names in order: a session start, the tracked event under its tab, an event
        // named after the info text, and the session end.
        assertEquals(Arrays.asList("log in", "moods", "none. Info: Title", "end session"), names);
        assertEquals(Arrays.asList("moods", "Calm", "Artist", "Title", "1"), records(app.server.received.get(0), "usage").get(0).subList(1, 6));
    }
}
