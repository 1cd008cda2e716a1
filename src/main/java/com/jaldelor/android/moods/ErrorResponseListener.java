/*
 * Handles a failed stations request for MoodsFragment by working on that fragment's views
 * directly, so it must only run after onViewCreated has set progressBar and noInternetView.
 * Whether the analytics event fires depends on connectivity at the moment of failure, not on the
 * kind of error.
 */
package com.jaldelor.android.moods;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.analytics.AnalyticsEvents;

/**
 * Hides the spinner and shows the retry view on any failure; only a failure without a connected
 * network is tracked as no internet.
 */
final class ErrorResponseListener implements Response.ErrorListener {
    final MoodsFragment fragment;

    ErrorResponseListener(MoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.progressBar.setVisibility(View.GONE);
        // If the connectivity service is unavailable, no event is tracked, but the retry view
        // still appears.
        ConnectivityManager cm = (ConnectivityManager) MRCApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, and that case counts as
            // offline here.
            if ((networkInfo == null) || !networkInfo.isConnected()) {
                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.NO_INTERNET_CONNECTION, MRCApplication.getContext()).build());
            }
        }
        // The retry view is shown after every error, so server failures on a working connection
        // also offer a retry.
        fragment.noInternetView.setVisibility(View.VISIBLE);
    }
}
