/*
 * Drives the tab strip from ViewPager callbacks. Scroll callbacks store position and offset on the
 * strip and scroll it. State changes select the current tab again and unselect its two neighbours.
 * Page selection updates the strip and records an analytics event. All three callbacks then pass
 * the same arguments to delegatePageListener when one is set.
 */
package com.jaldelor.android.views;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.analytics.AnalyticsEvents;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;
import analytics.shellanoo.com.analytics.util.Logger;

/**
 * Keeps the tab strip in step with the pager and forwards each callback to the optional listener
 * delegatePageListener.
 */
final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStrip strip;

    private PagerPageChangeListener(PagerSlidingTabStrip pagerSlidingTabStrip) {
        strip = pagerSlidingTabStrip;
    }

    PagerPageChangeListener(PagerSlidingTabStrip pagerSlidingTabStrip, byte ignored) {
        this(pagerSlidingTabStrip);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;
        int offset = 0;
        // The scroll offset is the current tab's width times positionOffset, for example 200px
        // times 0.5 gives 100. It stays 0 when tabCount is not positive.
        if (strip.tabCount > 0) {
            offset = (int) ((float) strip.tabsContainer.getChildAt(position).getWidth() * positionOffset);
        }
        // This runs many times during a swipe, so the strip follows the finger; invalidate then
        // asks for a redraw at each step.
        strip.scrollToChild(position, offset);

        strip.invalidate();

        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Only once scrolling settles is the strip snapped to the current item with zero offset;
        // while dragging or settling, the scroll from onPageScrolled stays.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            strip.scrollToChild(strip.pager.getCurrentItem(), 0);
        }
        // Selection is reapplied on every state change, not only when idle. For example, item 2 of
        // 5 selects tab 2 and unselects tabs 1 and 3.
        View currentTab = strip.tabsContainer.getChildAt(strip.pager.getCurrentItem());
        strip.selectTab(currentTab);

        // On the first page there is no left neighbour, so this step is skipped.
        if (strip.pager.getCurrentItem() - 1 >= 0) {
            View leftTab = strip.tabsContainer.getChildAt(strip.pager.getCurrentItem() - 1);
            strip.unselectTab(leftTab);
        }

        // A right neighbour exists only when current + 1 is at most count - 1; on the last page it
        // is skipped.
        if (strip.pager.getCurrentItem() + 1 <= strip.pager.getAdapter().getCount() - 1) {
            View rightTab = strip.tabsContainer.getChildAt(strip.pager.getCurrentItem() + 1);
            strip.unselectTab(rightTab);
        }

        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrollStateChanged(state);
        }

    }

    @Override
    public final void onPageSelected(int position) {

        strip.updateSelection(position);

        // Position 0 is tracked as the MOODS event and every other position as ACTIVITIES.
        Analytics.trackEvent(new EventBuilder(
                position == 0 ? AnalyticsEvents.MOODS : AnalyticsEvents.ACTIVITIES,
                MRCApplication.getContext())
                .build());

        StringBuilder mBuilder = new StringBuilder("current page: ");
        mBuilder.append(position);

        Logger.log(mBuilder.toString());

        // The delegate is called only after the strip has handled the selection.
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageSelected(position);
        }
    }
}
