/*
 * Tests where the launcher entry screen sends the user. It opens the tutorial's SplashActivity
 * until the "tutorial_end" preference is set, and BrowseActivity after that. When the channel
 * screen was the last one shown, it also starts a now-playing channel intent, and only on that
 * launch. It starts nothing when it is not the task root. launch() builds the entry screen with
 * the MAIN/LAUNCHER intent a launcher sends, and next() pops the class name of the next started
 * activity.
 */
package com.jaldelor.android.activities;

import android.app.Activity;
import android.content.Intent;

import com.jaldelor.android.AppRule;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.tutorial.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {
    @Rule
    public AppRule app = new AppRule();

    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
    }

    public static String next(Activity activity) {
        // Throws NullPointerException when nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensTutorialAndLaterLaunchesOpenBrowse() {
        Activity first = launch();
        assertEquals(SplashActivity.class.getName(), next(first));
        // The entry screen finishes itself after routing.
        assertTrue(first.isFinishing());

        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "tutorial_end", true);
        assertEquals(BrowseActivity.class.getName(), next(launch()));
    }

    @Test
    public void channelScreenLastShownRebuildsBrowseWithChannelOnTopOnce() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "tutorial_end", true);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "K_LAST_ACTIVITY", "ChannelActivity");
        Activity first = launch();
        // The channel intent, marked as now playing, is popped first and browse comes next.
        Intent top = shadowOf(first).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(top.getBooleanExtra(IntentKeys.EXTRA_NOW_PLAYING, false));
        assertEquals(BrowseActivity.class.getName(), next(first));

        // A second launch starts browse alone, so the channel is restored once.
        Activity second = launch();
        assertEquals(BrowseActivity.class.getName(), next(second));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void launcherStartIntoExistingTaskJustReturnsToIt() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<ConfigurationActivity> controller = Robolectric.buildActivity(ConfigurationActivity.class, intent);
        // Set before create so onCreate sees a task it is not the root of; the activity then
        // finishes without starting anything.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Activity activity = controller.create().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
