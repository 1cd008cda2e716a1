/*
 * Adapter observer that forwards each data change of the pager to the tab strip's
 * notifyDataSetChanged.
 */
package com.jaldelor.android.views;

import android.database.DataSetObserver;

final class PagerDataSetObserver extends DataSetObserver {

    final PagerSlidingTabStrip strip;
    boolean dirty = false;

    private PagerDataSetObserver(PagerSlidingTabStrip pagerSlidingTabStrip) {
        strip = pagerSlidingTabStrip;
    }

    /**
     * The byte argument is not read; this package-visible constructor only delegates to the
     * private one.
     */
    PagerDataSetObserver(PagerSlidingTabStrip pagerSlidingTabStrip, byte ignored) {
        this(pagerSlidingTabStrip);
    }

    @Override
    public final void onChanged() {
        strip.notifyDataSetChanged();
    }

}
