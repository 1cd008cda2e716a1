package com.jaldelor.android.views;

import android.view.View;

import com.jaldelor.android.player.AudioServiceConnector;

/**
 * Opens the info screen only when the audio service is connected.
 */
final class MetadataPanelInfoClickListener implements View.OnClickListener {

    final MetadataPanel panel;

    MetadataPanelInfoClickListener(MetadataPanel metadataPanel) {
        panel = metadataPanel;
    }

    @Override
    public final void onClick(View view) {
        AudioServiceConnector connector = panel.playbackController.serviceConnector;
        if (connector.service != null) {
            connector.service.openInfo();
        }
    }
}
