package com.jaldelor.android.views;

import android.view.View;

/**
 * Forwards clicks on the metadata panel to the playback controller.
 */
final class MetadataPanelClickListener implements View.OnClickListener {

    final MetadataPanel panel;

    MetadataPanelClickListener(MetadataPanel metadataPanel) {
        panel = metadataPanel;
    }

    @Override
    public final void onClick(View view) {
        // Assumes the panel's playbackController is not null.
        panel.playbackController.togglePlayback();
    }
}
