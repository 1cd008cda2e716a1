/*
 * Robolectric tests of the browse screen against the rule's local server: loading the moods and
 * activities grids, switching tabs, opening a channel, the offline and server-failure panels, the
 * playback banner and the update prompt. The helpers drive the main looper by hand. await steps it
 * in 10 ms slices while network threads run for real, and touch and tap send motion events
 * followed by 20 ms of looper time. openChannel hands queued service intents to the rule's
 * AudioService. cacheStations preloads Volley's cache so a test gets a chosen station list without
 * a request.
 */
package com.jaldelor.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.jaldelor.android.AppRule;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.api.StationsRequest;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.services.AudioService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {
    @Rule
    public AppRule app = new AppRule();
    /**
     * Set only by the tests that play; it stays null elsewhere, so stopPlayback skips it.
     */
    AudioService service;

    @After
    public void stopPlayback() {
        if (service != null) service.onDestroy();
    }

    /** Runs the main looper in small steps until the condition holds; other threads run for real. */
    static void await(BooleanSupplier condition) {
        // The 15 s deadline is wall time, while each step moves the looper clock only 10 ms, so
        // slow network threads get as many steps as real time allows. A condition still false at
        // the deadline fails the assertTrue.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // downTime and eventTime are both now, and the point (10, 10) is in the view's own
        // coordinates. The 20 ms of looper time lets the press and click handlers posted by the
        // event run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
    }

    /**
     * item indexes the grid's current children, not adapter positions; a DOWN followed by an UP
     * makes a click.
     */
    static void tap(GridView grid, int item) {
        View container = grid.getChildAt(item).findViewById(R.id.item_container);
        touch(container, MotionEvent.ACTION_DOWN);
        touch(container, MotionEvent.ACTION_UP);
    }

    static GridView grid(BrowseActivity activity, int tab) {
        // Each pager child is one page with its own grid; tab 0 holds moods and tab 1 activities.
        return activity.pager.getChildAt(tab).findViewById(R.id.grid_view);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the channel screen asked for; the service gets its start intents first, as on a device. */
    ActivityController<ChannelActivity> openChannel(BrowseActivity activity) {
        // The channel screen is only created here; callers move the controller on through the rest
        // of its lifecycle.
        ActivityController<ChannelActivity> channel = Robolectric.buildActivity(ChannelActivity.class,
                shadowOf(activity).getNextStartedActivity()).create();
        // Robolectric records startService calls without running the service, so each queued
        // intent is handed to the test's service by hand. service must be set whenever any intent
        // is queued.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.onStartCommand(i, 0, 1);
        }
        // the browse screen's 250 ms banner reset runs before the stream comes
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        return channel;
    }

    @Test
    public void browsesMoodsAndActivitiesAndOpensAChannel() throws Exception {
        AtomicInteger stations = new AtomicInteger();
        // Counts finished requests whose URL ends in /stations. The two grid loads should be the
        // only ones, even after the tab switches below.
        MRCApplication.getRequestQueue().addRequestFinishedListener(r -> stations.addAndGet(r.getUrl().endsWith("/stations") ? 1 : 0));
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.tabStrip.getChildAt(0);
        GridView moods = grid(activity, 0), activities = grid(activity, 1);
        await(() -> moods.getChildCount() == 2 && activities.getChildCount() == 2);
        assertEquals("Moods", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals(2, moods.getNumColumns());
        assertEquals(1, activities.getNumColumns());
        assertEquals("Workout", text(activities.getChildAt(1), R.id.tv_primary));
        ImageView image = moods.getChildAt(0).findViewById(R.id.iv_cover);
        await(() -> image.getDrawable() != null);
        // rows inflated later, as scrolling a longer grid does, are sized as the first ones
        for (int i = 0; i < 10; i++) moods.getAdapter().getView(1, null, moods);
        // The ten inflations before this one mean the eleventh shows whether sizing still holds
        // for rows made later.
        View later = moods.getAdapter().getView(1, null, moods).findViewById(R.id.iv_cover);
        assertEquals(image.getLayoutParams().width, later.getLayoutParams().width);

        // the strip follows a tap and back; switching tabs asks the server nothing more
        touch(tabs.getChildAt(1), MotionEvent.ACTION_DOWN);
        // A DOWN alone on the second tab label is enough to move the pager.
        assertEquals(1, activity.pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        // Back from a later tab returns to the first tab instead of finishing the screen.
        activity.onBackPressed();
        assertEquals(0, activity.pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        assertEquals(2, stations.get());

        // A DOWN with no UP leaves the item pressed, and that alone must put a colour filter on
        // its cover.
        touch(moods.getChildAt(0).findViewById(R.id.item_container), MotionEvent.ACTION_DOWN);
        assertNotNull(image.getDrawable().getColorFilter());
        tap(moods, 0);
        // The tap starts the channel screen with the channel's title, colour, stream type, id and
        // playlist URL as extras, and it stores the id under LAST_CHANNEL_ID.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Calm", intent.getStringExtra(IntentKeys.EXTRA_CHANNEL_TITLE));
        assertEquals("#A64FC3F7", intent.getStringExtra(IntentKeys.EXTRA_COLOR));
        assertEquals(1, intent.getIntExtra(IntentKeys.EXTRA_STREAM_TYPE, 0));
        assertEquals("calm", intent.getStringExtra(IntentKeys.EXTRA_CHANNEL_ID));
        assertTrue(intent.getStringExtra(IntentKeys.EXTRA_STREAM_URL).contains("calm.m3u"));
        assertEquals("calm", PreferenceUtils.getString(activity, "LAST_CHANNEL_ID", null));
    }

    @Test
    public void offlineShowsNoInternetAndTryAgainReloadsOnceOnline() throws Exception {
        app.server.stop();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The original network info is kept to restore the connection later; a null active network
        // reads as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager cm = shadowOf(manager);
        cm.setActiveNetworkInfo(null);
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        View page = activity.pager.getChildAt(0), noInternet = page.findViewById(R.id.no_internet);
        await(() -> noInternet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.progressbarLoading).getVisibility());

        // While still offline, try again leaves the panel up and the grid without an adapter, even
        // after a second of looper time.
        page.findViewById(R.id.btn_try_again).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertNull(grid(activity, 0).getAdapter());

        // The network and server come back on the same port. The panel hides as soon as the click
        // happens, and the grid fills later.
        cm.setActiveNetworkInfo(network);
        app.server.start(8089);
        page.findViewById(R.id.btn_try_again).performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
        await(() -> grid(activity, 0).getChildCount() == 2);
    }

    @Test
    public void serverFailureWhileOnlineOffersTryAgain() {
        // The network stays connected and only the server is down, yet the same panel appears once
        // the request fails.
        app.server.stop();
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        View noInternet = activity.pager.getChildAt(0).findViewById(R.id.no_internet);
        await(() -> noInternet.getVisibility() == View.VISIBLE);
    }

    /** A stations answer as Volley keeps it, so the screen reads it without asking the server. */
    static void cacheStations(String json) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = json.getBytes(StandardCharsets.UTF_8);
        // ttl and softTtl at Long.MAX_VALUE keep the entry from expiring or needing a refresh, so
        // Volley answers from it alone.
        entry.ttl = entry.softTtl = Long.MAX_VALUE;
        entry.responseHeaders = new HashMap<>();
        Cache cache = MRCApplication.getRequestQueue().getCache();
        cache.initialize();
        // The key comes from a stations request built with the application context and no
        // listeners. The screen's lookup finds the entry only if its own request has the same key.
        cache.put(StationsRequest.createStations(RuntimeEnvironment.getApplication(), null, null).getCacheKey(), entry);
    }

    @Test
    public void channelWithoutParamsShowsWithTheDefaultColor() {
        // List "1" fills the moods grid with one channel that carries no colour, and list "2"
        // leaves the activities grid empty. The tap therefore gets the default colour.
        cacheStations("{\"1\":[{\"id\":\"calm\",\"title\":\"Calm\",\"image\":\"null\",\"urls\":[],\"type\":1}],\"2\":[]}");
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        GridView moods = grid(activity, 0);
        await(() -> moods.getChildCount() == 1);
        tap(moods, 0);
        assertEquals("#A63B5998", shadowOf(activity).getNextStartedActivity().getStringExtra(IntentKeys.EXTRA_COLOR));
    }

    @Test
    public void bannerFollowsPlaybackAndResumesTheChannel() {
        service = app.audioService();
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        GridView moods = grid(activity, 0);
        await(() -> moods.getChildCount() == 2);
        View banner = activity.playerBanner;
        AnimationDrawable equalizer = (AnimationDrawable) activity.findViewById(R.id.iv_equ).getBackground();
        // Scales dp to pixels for the padding checks. At a density of 2, 72 dp is 144 px and 8 dp
        // is 16 px.
        float dp = activity.getResources().getDisplayMetrics().density;

        tap(moods, 0);
        ActivityController<ChannelActivity> channel = openChannel(activity).start().resume().visible();
        // the title and artist the stream's ICY metadata gave the service
        await(() -> banner.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(service.title)
                && service.title.equals(text(banner, R.id.nbv_title)));
        assertEquals(service.artist, text(banner, R.id.nbv_artist));
        assertTrue(equalizer.isRunning());
        // The moods grid's bottom padding is 72 dp while the banner shows and drops back to 8 dp
        // once it hides.
        assertEquals((int) (72 * dp), moods.getPaddingBottom());
        channel.pause().stop().destroy();

        // the same channel and the banner both reopen the playing stream without a restart
        Object loader = service.nextUrlListener;
        tap(moods, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra(IntentKeys.EXTRA_NOW_PLAYING, false));
        banner.performClick();
        // peek leaves the banner's intent queued, so openChannel below opens the channel from it.
        assertTrue(shadowOf(activity).peekNextStartedActivity().getBooleanExtra(IntentKeys.EXTRA_NOW_PLAYING, false));
        openChannel(activity).start().resume().visible().pause().stop().destroy();
        assertTrue(service.playing);
        assertSame(loader, service.nextUrlListener);

        // another channel: the service pauses the old one, the banner hides, its icon is reset
        ImageView icon = activity.findViewById(R.id.playbar_icon);
        Object before = icon.getDrawable();
        tap(moods, 1);
        channel = openChannel(activity);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(equalizer.isRunning());
        assertEquals((int) (8 * dp), moods.getPaddingBottom());
        // The banner already holds the new channel's title even while it is hidden.
        assertEquals("Happy", text(banner, R.id.nbv_title));
        // The icon changes only after a load, so the test waits for it rather than checking at
        // once.
        await(() -> icon.getDrawable() != before);
        // This controller was only created, so it is destroyed directly.
        channel.destroy();
    }

    static void put(String key, String value) {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Dialog buttons answer through the main looper. */
    static void click(int button) {
        getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The installed versionName is the manifest's "1.0". */
    @Test
    public void newerVersionOffersTheStorePageTwoSecondsAfterOpening() {
        // A stored android.version of 1.1 is newer than 1.0. The prompt is posted two seconds
        // after setup, so none shows at 1900 ms and one shows by 2100 ms.
        put("android.version", "1.1");
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(getLatestAlertDialog().isShowing());
        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the app's store page through a VIEW intent with a market URI.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jaldelor.android", store.getDataString());
    }

    @Test
    public void shownAgainOnlyAfterTheIntervalUnlessForced() {
        put("android.version", "1.1");
        // ver.interval counts seconds. A shown time set 61000 ms back is past 60 s, so the last
        // call shows the prompt again.
        put("ver.interval", "60");
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // checkForUpdate returns whether it showed the prompt. The negative button closes it
        // without starting anything, and a second call inside the interval shows nothing.
        assertTrue(activity.checkForUpdate());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.checkForUpdate());

        // force.version overrides the interval and makes the prompt one that cannot be dismissed:
        // it has only a Download button and is not cancelable.
        put("force.version", "true");
        assertTrue(activity.checkForUpdate());
        assertEquals("Download", getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(getLatestAlertDialog()).isCancelable());

        put("force.version", "false");
        PreferenceUtils.putLong(activity, "UPDATE_SHOWN_TIME", System.currentTimeMillis() - 61000);
        assertTrue(activity.checkForUpdate());
    }

    @Test
    public void equalOlderOrNonNumericVersionsShowNothing() {
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // Equal, older and non-numeric versions all return false, and no dialog is ever shown.
        for (String version : new String[] {"1.0", "0.9", "1.x"}) {
            put("android.version", version);
            assertFalse(version, activity.checkForUpdate());
        }
        assertNull(getLatestAlertDialog());
    }
}
