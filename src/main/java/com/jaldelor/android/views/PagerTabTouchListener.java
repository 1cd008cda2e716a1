/*
 * Touch listener for one tab, holding that tab's index. On a press on a tab other than the current
 * one, it unselects the tab shown now and moves the pager to this index.
 */
package com.jaldelor.android.views;

import android.view.MotionEvent;
import android.view.View;

final class PagerTabTouchListener implements View.OnTouchListener {

    final PagerSlidingTabStrip strip;
    final int index;

    PagerTabTouchListener(PagerSlidingTabStrip pagerSlidingTabStrip, int position) {
        strip = pagerSlidingTabStrip;
        index = position;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is acted on; moves, ups and cancels fall through to the default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The current tab is passed to unselectTab before the page changes.
                if (strip.pager.getCurrentItem() != index) {
                    View currentTab = strip.tabsContainer.getChildAt(strip.pager.getCurrentItem());
                    strip.unselectTab(currentTab);
                    strip.pager.setCurrentItem(index);
                } else {
                    if (strip.tabSelectionListener != null) {
                        PagerTabSelectionListener listener = strip.tabSelectionListener;
                    }
                }
                break;
            default:
                break;
        }

        // Returning false leaves the touch unconsumed, so the tab's own press and click handling
        // still run.
        return false;
    }
}
