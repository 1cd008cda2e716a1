/*
 * Click handler for the cover that animates the frame's play/pause button with
 * setAnimationGrowShrink, then toggles playback through the frame's playerController.
 */
package com.jaldelor.android.views;

import android.view.View;

final class CoverGrowShrinkClickListener implements View.OnClickListener {

    final CoverFrame frame;

    CoverGrowShrinkClickListener(CoverFrame coverFrame) {
        frame = coverFrame;
    }

    @Override
    public final void onClick(View view) {
        frame.setAnimationGrowShrink(frame.playPauseButton);
        frame.playerController.togglePlayback();
    }
}
