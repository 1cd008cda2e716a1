/*
 * Receives entries from PlaylistLoader.advance: the number left becomes retryCount, and a non-null
 * entry becomes streamUrl and is prepared; a null entry, past the end, changes only retryCount.
 */
package com.jaldelor.android.services;

import com.jaldelor.android.callbacks.playlist.PlaylistCallback;

public final class ServicePlaylistCallback implements PlaylistCallback {
    final AudioService service;

    public ServicePlaylistCallback(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onTrackLoaded(String track, int remaining) {
        service.retryCount = remaining;
        if (track != null) {
            service.streamUrl = track;
            service.prepare();
        }
    }
}
