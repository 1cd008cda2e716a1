package com.jaldelor.android.libraries;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads every playlist URL in the JSON array, keeps the lines not starting with "#", then advances
 * the loader once.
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
                URL playlistUrl = new URL(sources.getString(i));
                // Lines are read with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(playlistUrl.openStream()));
                /* Read through each line. */
                String line = null;
                while ((line = reader.readLine()) != null) {
                    /* Skip comment lines. */
                    if (!line.startsWith("#")) {
                        loader.playlist.add(line);
                    }
                }
                reader.close();
            }
            // Advances only when every source was read; any JSON or I/O error skips it, so the
            // callback never fires and entries already added stay in the list.
            return loader;
        } catch (JSONException ignore) {
        } catch (MalformedURLException ignore) {
        } catch (IOException ignore) {
        }
        return null;
    }
}
