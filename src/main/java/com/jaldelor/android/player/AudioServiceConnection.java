/*
 * Completes binding to the audio service for an AudioServiceConnector and starts what the
 * connector asked for. On connect it stores the service from the binder. For a song-list stream it
 * requests the list, which SongListListener loads into the service. For a program stream, a URL
 * different from the last played one is played directly, or resolved through PlaylistLoader when
 * it is an .m3u playlist; a matching URL is left alone and PlaybackController's deferred play is
 * run instead.
 */
package com.jaldelor.android.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.api.SongsRequest;
import com.jaldelor.android.libraries.Defaults;
import com.jaldelor.android.libraries.PlaylistLoader;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.services.AudioService;
import com.jaldelor.android.services.ServiceBinder;
import com.jaldelor.android.services.ServicePlaylistCallback;

public final class AudioServiceConnection implements ServiceConnection {
    final AudioServiceConnector connector;

    public AudioServiceConnection(AudioServiceConnector connector) {
        this.connector = connector;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
        IBinder rawBinder) {
        // The binder is cast to ServiceBinder, so the bound service must return that type; any
        // other binder throws ClassCastException here.
        connector.audioService = ((ServiceBinder) rawBinder).service;
        if (connector.surfaceHolder != null) {
            connector.surfaceHolder = null;
        }
        if (connector.streamType == Defaults.STREAM_TYPE_SONG_LIST) {
            SongsRequest request = SongsRequest.createSongs(connector.context,
                connector.streamTitle, new SongListListener(this),
                new SongErrorListener(this));
            // The request is queued only when createSongs returns one; with a null request no song
            // list is loaded on this connection.
            if (request != null) {
                MRCApplication.getRequestQueue().add(request);
            }
        } else {
            AudioService service = connector.audioService;
            String streamUrl = connector.streamUrl;
            service.streamType = Defaults.STREAM_TYPE_PROGRAM;
            String lastStream = PreferenceUtils.getPrefs(
                MRCApplication.getContext()).getString("LAST_PLAYED_STREAM", "");
            // nothing is reloaded when the requested stream equals the last played one; a play
            // asked for before binding then resumes it
            if (!lastStream.equals(streamUrl)) {
                service.title = "";
                service.artist = "";
                if (streamUrl != null) {
                    // A null requested URL falls back to the stored last stream; for example, null
                    // with a stored playlist URL ending in .m3u still takes the PlaylistLoader
                    // branch.
                    lastStream = streamUrl;
                }
                if (lastStream.contains(".m3u")) {
                    service.nextUrlListener = new PlaylistLoader(lastStream,
                        new ServicePlaylistCallback(service));
                } else {
                    service.streamUrl = lastStream;
                    service.play();
                }
            } else if (connector.playbackController != null) {
                connector.playbackController.runDeferredActions();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {

    }
}
