/*
 * The orientation is read on every click, so a rotation after the listener was attached is
 * honoured. Portrait, square and undefined orientations all show the button.
 */
package com.jaldelor.android.views;

import android.content.res.Configuration;
import android.view.View;

/**
 * Shows the play/pause button on click, except in landscape orientation.
 */
final class CoverOrientationClickListener implements View.OnClickListener {

    final CoverFrame frame;

    CoverOrientationClickListener(CoverFrame coverFrame) {
        frame = coverFrame;
    }

    @Override
    public final void onClick(View view) {

        int orientation = frame.getResources().getConfiguration().orientation;

        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            frame.showPlayPauseButton();
        }
    }
}
