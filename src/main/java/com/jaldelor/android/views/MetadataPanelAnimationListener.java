/*
 * Animation listener for the metadata panel that marks the song title and artist name views
 * selected once the animation ends; its start and repeat callbacks do nothing.
 */
package com.jaldelor.android.views;

import android.view.animation.Animation;

final class MetadataPanelAnimationListener implements Animation.AnimationListener {

    final MetadataPanel panel;

    MetadataPanelAnimationListener(MetadataPanel metadataPanel) {
        panel = metadataPanel;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        //do nothing
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A TextView must be selected for its marquee scrolling to run, when it is set up to
        // marquee.
        panel.songTitleView.setSelected(true);
        panel.artistNameView.setSelected(true);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        //do nothing
    }
}
