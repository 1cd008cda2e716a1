/*
 * Builds a request that sends a station's stream address to the backend's station_parse endpoint,
 * reading the base address through the application context.
 */
package com.jaldelor.android.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;

import org.json.JSONObject;

import analytics.shellanoo.com.analytics.network.AuthJsonRequest;

/**
 * Asks the backend for the artist and title now playing on a station; null without a station.
 */
public final class StationParseRequest extends AuthJsonRequest {
    private StationParseRequest(Context context, String url, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(context, false, url, null, listener, errorListener);
    }

    /**
     * Depends on MRCApplication.onCreate having set the context, so it cannot be called before the
     * application is created.
     */
    public static StationParseRequest createStationParse(String station,
                                                         Response.Listener<JSONObject> listener,
                                                         Response.ErrorListener errorListener) {
        if (TextUtils.isEmpty(station)) return null;
        Context context = MRCApplication.getContext();
        String url = context.getString(R.string.api_url) + "station_parse?url=" + Uri.encode(station);
        return new StationParseRequest(context, url, listener, errorListener);
    }
}
