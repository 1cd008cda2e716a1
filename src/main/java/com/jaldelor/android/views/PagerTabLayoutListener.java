package com.jaldelor.android.views;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs once after the first layout, when the tab widths are known. It sets padding and scrolls to
 * the current page.
 */
final class PagerTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PagerSlidingTabStrip strip;

    PagerTabLayoutListener(PagerSlidingTabStrip pagerSlidingTabStrip) {
        strip = pagerSlidingTabStrip;
    }

    @Override
    public final void onGlobalLayout() {

        View firstView = strip.e.getChildAt(0);
        // removeOnGlobalLayoutListener needs API 16, so the older deprecated name is used below
        // that.
        if (Build.VERSION.SDK_INT < 16) {
            strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        if (strip.B) {
            // When B is set, both paddings are chosen so the first tab is centred. For example, a
            // 400px strip with a 100px first tab gives padding 150.
            int firstViewHalfWidth = firstView.getWidth() / 2;
            strip.y = strip.getWidth() / 2 - firstViewHalfWidth;
            strip.x = strip.y;
        }

        strip.setPadding(strip.x, strip.getPaddingTop(), strip.y, strip.getPaddingBottom());
        // F is only set when it is still 0, so a value set earlier is kept.
        if (strip.F == 0) {
            strip.F = strip.getWidth() / 2 - strip.x;
        }
        strip.j = strip.h.getCurrentItem();
        strip.k = 0.0F;
        strip.a(strip.j, 0);
        if (strip.I <= strip.getChildCount()) {
            strip.I++;
            strip.a(strip.j);
        }
    }
}
