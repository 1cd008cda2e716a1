/*
 * Tracks the first drag-scroll of the grid in each browse mode as an analytics event. The flags
 * that record this live on the owning MoodsFragment, so the event fires at most once per mode for
 * the life of that fragment instance.
 */
package com.jaldelor.android.moods;

import android.widget.AbsListView;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.libraries.ChannelTypes;

final class GridScrollListener implements AbsListView.OnScrollListener {
    final MoodsFragment fragment;

    GridScrollListener(MoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll counts; flings and returns to idle are ignored, and onScroll
        // does nothing.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // Mood and category modes keep separate flags, so switching modes can log a second
            // event.
            if (!fragment.moodScrolled && fragment.mode == ChannelTypes.MOODS) {
                fragment.moodScrolled = true;
                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.SCROLL_UP_DOWN, MRCApplication.getContext()).build());
            } else if (!fragment.categoryScrolled && fragment.mode == ChannelTypes.ACTIVITY) {
                fragment.categoryScrolled = true;
                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.SCROLL_UP_DOWN, MRCApplication.getContext()).build());
            }
        }
    }
}
