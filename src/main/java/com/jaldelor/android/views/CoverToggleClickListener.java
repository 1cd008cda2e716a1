/*
 * Click handler that only toggles playback through the frame's playerController, with no button
 * animation, unlike the grow-shrink listener.
 */
package com.jaldelor.android.views;

import android.view.View;

final class CoverToggleClickListener implements View.OnClickListener {

    final CoverFrame frame;

    CoverToggleClickListener(CoverFrame coverFrame) {
        frame = coverFrame;
    }

    @Override
    public final void onClick(View view) {
        frame.playerController.togglePlayback();
    }
}
