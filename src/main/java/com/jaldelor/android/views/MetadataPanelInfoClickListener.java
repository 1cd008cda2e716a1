package com.jaldelor.android.views;

import android.view.View;

import com.jaldelor.android.player.AudioServiceConnector;

/**
 * Skips to the next track only when the audio service is connected.
 */
final class MetadataPanelInfoClickListener implements View.OnClickListener {

    final MetadataPanel panel;

    MetadataPanelInfoClickListener(MetadataPanel metadataPanel) {
        panel = metadataPanel;
    }

    @Override
    public final void onClick(View view) {
        AudioServiceConnector connector = panel.playbackController.connector;
        if (connector.audioService != null) {
            connector.audioService.skipNext();
        }
    }
}
