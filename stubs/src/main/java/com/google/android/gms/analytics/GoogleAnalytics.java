// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): only the
// members the app calls, written from the callers. The configuration resource is ignored.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    /**
     * Returns a new object on each call, whereas the real one is shared.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
