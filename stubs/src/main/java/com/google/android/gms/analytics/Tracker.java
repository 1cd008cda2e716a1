// Stand-in for Google Analytics (com.google.android.gms.analytics.Tracker): only the members the
// app calls, written from the callers. It sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
