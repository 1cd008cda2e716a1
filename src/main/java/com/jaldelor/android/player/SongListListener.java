/*
 * Success side of the song list request made by AudioServiceConnection. It turns the response's
 * songs array into Track objects built from each entry's url, title, artist and image fields. It
 * then sets them as the service playlist, resets playlistIndex to 0 and calls loadTrack. An absent
 * array, an empty result or a missing service leaves the service untouched.
 */
package com.jaldelor.android.player;

import android.util.Log;

import com.android.volley.Response;
import com.jaldelor.android.models.Track;
import com.jaldelor.android.services.AudioService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SongListListener implements Response.Listener<JSONObject> {
    final AudioServiceConnection owner;

    SongListListener(AudioServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(JSONObject response) {
        if (response != null) {
            ArrayList<Track> songs = new ArrayList<Track>();
            try {
                JSONArray trackArray = response.optJSONArray("songs");

                if (trackArray != null) {
                    for (int i = 0; i < trackArray.length(); i++) {
                        // A JSONException stops the loop, but the tracks parsed before it are
                        // still handed to the service below.
                        JSONObject song = (JSONObject) trackArray.get(i);
                        if (song != null) {
                            // optString returns an empty string for a missing field, so a Track
                            // can be created without a URL or title.
                            songs.add(new Track(
                                song.optString("url"),
                                song.optString("title"), song
                                    .optString("artist"), song
                                    .optString("image")));
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("rowan", "onResponse JSONException!");
            }

            if (songs.size() > 0 && owner.connector.audioService != null) {
                AudioService service = owner.connector.audioService;
                service.playlist = songs;
                service.playlistIndex = 0;
                owner.connector.audioService.loadTrack();
            }
        }
    }
}
