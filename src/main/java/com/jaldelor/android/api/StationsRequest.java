/*
 * Builds the request for the channel list from the api_url base plus "stations"; it takes no
 * parameters, so every call yields the same address.
 */
package com.jaldelor.android.api;

import android.content.Context;

import com.android.volley.Response;
import com.jaldelor.android.R;

import org.json.JSONObject;

import analytics.shellanoo.com.analytics.network.AuthJsonRequest;

/**
 * Asks the backend for the mood and activity channels.
 */
public final class StationsRequest extends AuthJsonRequest {
    private StationsRequest(Context context, String url, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        super(context, false, url, null, listener, errorListener);
    }

    /**
     * Passes the caller's error listener through, so a failed channel load reaches the caller,
     * unlike the image search.
     */
    public static StationsRequest createStations(Context context, Response.Listener<JSONObject> listener,
                                                 Response.ErrorListener errorListener) {
        String url = context.getString(R.string.api_url) + "stations";
        return new StationsRequest(context, url, listener, errorListener);
    }
}
