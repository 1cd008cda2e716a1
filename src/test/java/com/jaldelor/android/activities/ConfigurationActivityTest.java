package com.jaldelor.android.activities;

import android.app.Activity;
import android.content.Intent;

import com.jaldelor.android.AppRule;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.tutorial.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {
    @Rule
    public AppRule app = new AppRule();

    static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
    }

    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensTutorialAndLaterLaunchesOpenBrowse() {
        Activity first = launch();
        assertEquals(SplashActivity.class.getName(), next(first));
        assertTrue(first.isFinishing());

        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "tutorial_end", true);
        assertEquals(BrowseActivity.class.getName(), next(launch()));
    }
}
