/*
 * Builds a request for a channel's songs, addressed by title under the api_url base, using the
 * caller's Context.
 */
package com.jaldelor.android.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.jaldelor.android.R;

import org.json.JSONObject;

import analytics.shellanoo.com.analytics.network.AuthJsonRequest;

/**
 * Asks the backend for the songs of a song-list channel; null without a title.
 */
public final class SongsRequest extends AuthJsonRequest {
    private SongsRequest(Context context, String url, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {
        super(context, false, url, null, listener, errorListener);
    }

    public static SongsRequest createSongs(Context context, String title,
                                           Response.Listener<JSONObject> listener,
                                           Response.ErrorListener errorListener) {
        // TextUtils.isEmpty covers both null and "", so a caller must check for a null return
        // before adding it to a queue.
        if (TextUtils.isEmpty(title)) return null;
        // A title of "Chill Out" gives the api_url base followed by "songs?title=Chill%20Out".
        String url = context.getString(R.string.api_url) + "songs?title=" + Uri.encode(title);
        return new SongsRequest(context, url, listener, errorListener);
    }
}
