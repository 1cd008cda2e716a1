/*
 * Builds a request to the backend's images endpoint for a title and artist, reading the base
 * address from the api_url string through the application context, so callers need no Context of
 * their own.
 */
package com.jaldelor.android.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;

import org.json.JSONObject;

import analytics.shellanoo.com.analytics.network.AuthJsonRequest;

/**
 * Asks the backend for cover images of a track; errors go nowhere.
 */
public final class SearchImageRequest extends AuthJsonRequest {
    private SearchImageRequest(Context context, String url, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(context, false, url, null, listener, errorListener);
    }

    /**
     * Needs MRCApplication.onCreate to have run first, since getContext returns null before then.
     */
    public static SearchImageRequest createSearch(String title, String artist,
                                                  Response.Listener<JSONObject> listener) {
        Context context = MRCApplication.getContext();
        // Both values are percent-encoded, so a title such as "Rock & Roll" becomes
        // "Rock%20%26%20Roll" and cannot split the query.
        String url = context.getString(R.string.api_url) + "images?title=" + Uri.encode(title)
                + "&artist=" + Uri.encode(artist);
        return new SearchImageRequest(context, url, listener, null);
    }
}
