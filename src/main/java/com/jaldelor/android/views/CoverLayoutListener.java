package com.jaldelor.android.views;

import android.view.ViewTreeObserver;

/**
 * Runs once after the cover frame's first layout and then removes itself.
 */
final class CoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CoverFrame frame;

    CoverLayoutListener(CoverFrame coverFrame) {
        frame = coverFrame;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed on its first call, so later layouts never reach this listener.
        frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
