// Stand-in for the AppsFlyer SDK, named com.appsflyer.c as the callers name it: only the members
// the app calls, written from the callers. It sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public final class c {
    private c() {
    }

    /** Sets the dev key. */
    public static void b(String devKey) {
    }

    /** Reports the app as started or resumed. */
    public static void a(Context context) {
    }

    /** Reports the app as paused. */
    public static void b(Context context) {
    }

    /** Tracks an event by name. */
    public static void a(Context context, String eventName, Map<String, Object> values) {
    }
}
