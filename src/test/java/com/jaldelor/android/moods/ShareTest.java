/*
 * Tests the channel screen's share dialog. play opens the calm channel from the rule's server and
 * waits until the song title and its cover are stored in preferences. share presses the toolbar
 * button and clicks one dialog button, and sent collects the chooser the screen then starts. Tests
 * install packages first when a target app should look present; without them a dialog reports the
 * app as missing. play has to come before share, because the share card is filled from the playing
 * song.
 */
package com.jaldelor.android.moods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelor.android.AppRule;
import com.jaldelor.android.R;
import com.jaldelor.android.activities.ChannelActivity;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.model.MetadataEvent;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing what plays from the channel screen, with the calm channel playing from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by play, then read by share and sent.
     */
    ChannelActivity activity;
    /**
     * The last chooser taken by sent, or null when none was started in time.
     */
    Intent chooser;

    /** Idles the main looper in small steps, letting real threads run, until the condition holds or ms pass. */
    static boolean idle(long ms, Callable<Boolean> condition) throws Exception {
        // Counts ms by main-looper time in 50 ms steps, each also sleeping 50 ms of real time; for
        // example 600 gives 12 rounds.
        for (long t = 0; t < ms; t += 50) {
            // The condition is checked before each step, so one that already holds returns at once
            // without idling.
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return false;
    }

    void play() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        app.audioService();
        long now = System.currentTimeMillis();
        // The server's clock is fixed at the time play starts.
        app.server.clock = () -> now; // the calm channel stays on one song
        // The channel name stored here is the one the share text later shows.
        PreferenceUtils.putString(context, "K_LAST_CHANNEL", "Calm");
        Intent intent = new Intent(context, ChannelActivity.class)
                .putExtra(IntentKeys.EXTRA_STREAM_URL, "[\"http://127.0.0.1:8089/playlists/calm.m3u\"]")
                .putExtra(IntentKeys.EXTRA_CHANNEL_TITLE, "Calm").putExtra(IntentKeys.EXTRA_COLOR, "#4FC3F7")
                .putExtra(IntentKeys.EXTRA_STREAM_TYPE, 1).putExtra(IntentKeys.EXTRA_CHANNEL_ID, "calm");
        activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        // A non-empty stored title means the first song has been announced.
        assertTrue(idle(15000, () -> !PreferenceUtils.getString(context, "K_LAST_PLAYED_SONG_TITLE", "").isEmpty()));
        // A first announcement without a title clears the cover 500 ms later, which may cancel the
        // song's cover still loading; once that clear has run, the song is announced again.
        idle(600, () -> false);
        EventBus.getInstance().post(new MetadataEvent(PreferenceUtils.getString(context, "K_LAST_PLAYED_SONG_TITLE", ""),
                PreferenceUtils.getString(context, "K_LAST_PLAYED_SONG_ARTIST", "")));
        // Sharing needs the cover, which is stored once it has loaded.
        assertTrue(idle(15000, () -> !PreferenceUtils.getString(context, "K_LAST_COVER_IMAGE", "").isEmpty()));
    }

    /** Presses the toolbar's share button and taps the given button of the share dialog. */
    DialogFragment share(int button) {
        // Only a touch-down event is sent, with no matching up; the tests rely on the dialog
        // appearing from it.
        activity.findViewById(R.id.share_button).dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by its "share" tag after the main looper has run the click.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The send intent of the next chooser started within ms, or null. */
    Intent sent(long ms) throws Exception {
        // Each round takes the next started activity, which consumes it; the first non-null one
        // ends the wait and stays in chooser.
        idle(ms, () -> (chooser = shadowOf(activity).getNextStartedActivity()) != null);
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent sits inside the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Registers a bare package with Robolectric's package manager, so a lookup by that name finds
     * it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void wechatMissingShowsDialogWhoseMoreOptionsSharesTheSavedPicture() throws Exception {
        play();
        share(R.id.wechat_button);
        // No package is installed here, so the screen shows a dialog instead of a chooser.
        assertTrue(idle(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_no_wechat), shadowOf(dialog).getMessage());
        // the share card got the channel line and the cover, loaded at 720 px
        assertEquals("Listening to Calm", ((TextView) activity.findViewById(R.id.share_title_text)).getText().toString());
        // The cover's drawable width shows it was loaded at 720 px.
        assertEquals(720, ((ImageView) activity.findViewById(R.id.squareImage)).getDrawable().getIntrinsicWidth());
        // The positive button closes the dialog and shares the saved card picture through a
        // chooser.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent send = sent(5000);
        assertFalse(dialog.isShowing());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI points to a non-empty PNG file.
        assertTrue(new File(picture.getPath()).length() > 0);
        assertEquals("image/png", send.getType());
    }

    @Test
    public void installedAppGetsTargetedChooserWithSongOrChannelText() throws Exception {
        install("com.tencent.mm");
        install("com.sina.weibo");
        play();
        // The expected song text is built from the same preferences the screen reads.
        String song = PreferenceUtils.getString(activity, "K_LAST_PLAYED_SONG_TITLE", "") + " by "
                + PreferenceUtils.getString(activity, "K_LAST_PLAYED_SONG_ARTIST", "");
        share(R.id.wechat_button);
        Intent send = sent(5000);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        assertEquals("Listening to " + song + " on Mood Radio", send.getStringExtra(Intent.EXTRA_TEXT));

        // The next share would be held back if it came within a second of the previous one, so a
        // full second is idled.
        idle(1000, () -> false);
        // without both title and artist the text names the channel
        PreferenceUtils.putString(activity, "K_LAST_PLAYED_SONG_ARTIST", "");
        share(R.id.moments_button);
        send = sent(5000);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
        assertEquals("Listening to Calm on Mood Radio", send.getStringExtra(Intent.EXTRA_TEXT));
        // The same text also goes in the extra named "Kdescription".
        assertEquals("Listening to Calm on Mood Radio", send.getStringExtra("Kdescription"));

        idle(1000, () -> false);
        share(R.id.weibo_button);
        assertEquals("com.sina.weibo", sent(5000).getPackage());
    }

    @Test
    public void closeSharesNothingAndASecondShareWaitsASecondAfterTheFirst() throws Exception {
        install("com.tencent.mm");
        play();
        // The close button removes the dialog fragment.
        assertFalse(share(R.id.close_share_button).isAdded());
        // Nothing is sent within 500 ms of closing.
        assertNull(sent(500));

        share(R.id.wechat_button);
        assertTrue(sent(5000) != null);
        share(R.id.wechat_button);
        // A second share at once sends nothing within 900 ms.
        assertNull(sent(900));
        // Another 200 ms brings the time since the first share past one second, so the third share
        // goes out.
        idle(200, () -> false);
        share(R.id.wechat_button);
        assertTrue(sent(5000) != null);
    }
}
