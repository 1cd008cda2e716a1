package com.jaldelor.android.libraries;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads every playlist URL in the JSON array, keeps the non-blank lines not starting with "#", then
 * advances the loader once.
 */
final class PlaylistFetchTask extends AsyncTask {

    final PlaylistLoader loader;

    PlaylistFetchTask(PlaylistLoader loader) {
        this.loader = loader;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchPlaylist(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The loader is advanced on the main thread, where the service builds its player.
        if (result != null) {
            loader.advance();
        }
    }

    private Object fetchPlaylist(Object... params)  {
        // The single parameter is a JSON array of playlist URLs as text, not a URL itself.
        String source = (String) params[0];
        try {
            JSONArray sources = new JSONArray(source);
            for (int i=0; i<sources.length(); i++) {
                /* Open up a reader on the playlist URL. */
                // Lines are read with the platform default charset; the reader is closed however
                // the read ends.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(sources.getString(i)).openStream()))) {
                    /* Read through each line. */
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        /* Skip blank and comment lines. */
                        if (!line.trim().isEmpty() && !line.startsWith("#")) {
                            loader.playlist.add(line);
                        }
                    }
                } catch (IOException ignore) {
                    // An unreachable or malformed playlist URL is skipped; the others still count.
                }
            }
        } catch (JSONException ignore) {
            // Source text that is not a JSON array gives no entries.
        }
        // Advances once whatever was read, so the callback always fires, with null when no
        // entry was found.
        return loader;
    }
}
