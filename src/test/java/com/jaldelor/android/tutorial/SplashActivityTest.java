/*
 * Walks the tutorial in SplashActivity under Robolectric: it taps the next image, advances the
 * main looper's clock so delayed work and page changes run, then checks the ViewPager's page, that
 * page's views and the drawn page indicator. page() finds the visible page by matching each
 * fragment's ".EXTRA_ID" argument against the pager's current item. next() taps and then idles 500
 * ms. The tests cover a first run from ConfigurationActivity to BrowseActivity, reopening on the
 * saved page and keeping JOIN_TIME_MILLIS, and back navigation.
 */
package com.jaldelor.android.tutorial;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldelor.android.AppRule;
import com.jaldelor.android.R;
import com.jaldelor.android.activities.BrowseActivity;
import com.jaldelor.android.activities.ConfigurationActivityTest;
import com.jaldelor.android.libraries.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public AppRule app = new AppRule();

    static View page(SplashActivity activity) {
        int current = ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
        // The fragment manager can hold several page fragments at once, so the one whose
        // ".EXTRA_ID" equals the current item is chosen; null if none matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt(".EXTRA_ID") == current) return f.getView();
        }
        return null;
    }

    /** The indicator as drawn: one stroked circle per page, the current one also filled. */
    static void assertIndicatorOn(SplashActivity activity, int current) {
        Canvas canvas = new Canvas();
        activity.findViewById(R.id.indicator).draw(canvas);
        // Robolectric's legacy canvas shadow records the circles drawn instead of pixels.
        ShadowLegacyCanvas circles = Shadow.extract(canvas);
        // Seven circles: a stroked one for each of the six pages, 0 to 5, that the walk below
        // reaches, plus the filled one.
        assertEquals(7, circles.getCirclePaintHistoryCount());
        // Exactly `current` circles must come before the filled one; on page 3, for example, the
        // fourth circle drawn must be filled.
        assertEquals(Paint.Style.FILL, circles.getDrawnCircle(current).paint.getStyle());
    }

    static void next(SplashActivity activity) {
        activity.findViewById(R.id.imageViewNext).performClick();
        // 500 ms of looper time lets the page change finish before anything is checked.
        idleMainLooper(500, MILLISECONDS);
    }

    @Test
    public void newUserWalksToGetStarted() {
        // The intent ConfigurationActivity starts for a new user, so the tutorial opens exactly as
        // on a first run.
        Intent tutorial = shadowOf(ConfigurationActivityTest.launch()).getNextStartedActivity();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, tutorial).setup().get();
        View nextButton = activity.findViewById(R.id.imageViewNext);
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.viewSplash).getVisibility());
        // The next button is still hidden at 1900 ms and shown by 2300 ms, so it appears in
        // between; the other tests idle 2300 ms before tapping it.
        idleMainLooper(1900, MILLISECONDS);
        assertEquals(View.INVISIBLE, nextButton.getVisibility());
        idleMainLooper(400, MILLISECONDS);
        assertEquals(View.VISIBLE, nextButton.getVisibility());

        // Pages 1 to 4 each show the title string at their index in titleIds, with the indicator
        // on that page.
        for (int i = 1; i < 5; i++) {
            next(activity);
            TextView title = page(activity).findViewById(R.id.textView);
            assertEquals(activity.getString(TutorialPageFragment.titleIds[i]), title.getText().toString());
            assertIndicatorOn(activity, i);
        }
        // The fifth tap reaches the last page, index 5, where the next button hides.
        next(activity);
        assertEquals(View.INVISIBLE, nextButton.getVisibility());

        page(activity).findViewById(R.id.textViewGetStarted).performClick();
        assertEquals(BrowseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A fresh ConfigurationActivity now goes straight to BrowseActivity, so finishing the
        // tutorial is remembered.
        assertEquals(BrowseActivity.class.getName(), ConfigurationActivityTest.next(ConfigurationActivityTest.launch()));
    }

    @Test
    public void leavingAndComingBackReopensTheSavedPageWithoutTheDelay() {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Read after the first setup, so the join time is already stored on first launch; 0 means
        // none was stored.
        long joined = PreferenceUtils.getPrefs(left.get()).getLong("JOIN_TIME_MILLIS", 0);
        idleMainLooper(2300, MILLISECONDS);
        next(left.get());
        next(left.get());
        // Paused and stopped, not finished, so the second activity starts from whatever the first
        // one saved.
        left.pause().stop();

        SplashActivity back = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = back.findViewById(R.id.pager);
        // Two taps left the first activity on page 2, and the new one opens there.
        assertEquals(2, pager.getCurrentItem());
        // Tapped without the 2300 ms wait, yet the pager moves on, so the delay does not apply on
        // return.
        next(back);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(joined, PreferenceUtils.getPrefs(back).getLong("JOIN_TIME_MILLIS", 0));
    }

    @Test
    public void backGoesOnePageBackAndLeavesFromTheFirst() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleMainLooper(2300, MILLISECONDS);
        next(activity);
        activity.onBackPressed();
        // Back from page 1 returns to page 0 and keeps the activity open.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Back on page 0 finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
