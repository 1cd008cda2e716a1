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

        View firstView = strip.tabsContainer.getChildAt(0);
        // removeOnGlobalLayoutListener needs API 16, so the older deprecated name is used below
        // that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        if (strip.centerFirstTab) {
            // Both paddings are chosen so the first tab is centred. For example, a
            // 400px strip with a 100px first tab gives padding 150.
            int firstViewHalfWidth = firstView.getWidth() / 2;
            strip.paddingRight = strip.getWidth() / 2 - firstViewHalfWidth;
            strip.paddingLeft = strip.paddingRight;
        }

        strip.setPadding(strip.paddingLeft, strip.getPaddingTop(), strip.paddingRight, strip.getPaddingBottom());
        // scrollOffset is only set when it is still 0, so a value set earlier is kept.
        if (strip.scrollOffset == 0) {
            strip.scrollOffset = strip.getWidth() / 2 - strip.paddingLeft;
        }
        strip.currentPosition = strip.pager.getCurrentItem();
        strip.currentPositionOffset = 0.0F;
        strip.scrollToChild(strip.currentPosition, 0);
        if (strip.layoutSelectionCount <= strip.getChildCount()) {
            strip.layoutSelectionCount++;
            strip.updateSelection(strip.currentPosition);
        }
    }
}
