package com.jaldelor.android;

import android.app.Application;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

import analytics.shellanoo.com.analytics.Analytics;

/**
 * Holds the application context, the shared Volley queue and the count of resumed activities.
 */
public class MRCApplication extends Application {
    /**
     * Null until onCreate runs. getContext, and the request factories that call it, must not run
     * before then.
     */
    private static Context context;
    private static RequestQueue requestQueue;

    /**
     * Shared by every request that sets it: no retries and a fixed timeout.
     */
    public static RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 0f);

    /**
     * Raised in BaseActivity.onResume and lowered in onPause.
     */
    public static int resumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: IntentKeys reads the context while its class loads.
        context = getApplicationContext();
        // Built on the application context, so the shared queue holds no activity.
        requestQueue = Volley.newRequestQueue(context);
        Analytics.init(this, getString(R.string.analytics_url), getString(R.string.appsflyer_key));
    }

    /**
     * Returns null before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
