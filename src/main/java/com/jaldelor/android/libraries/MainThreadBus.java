package com.jaldelor.android.libraries;

import android.os.Handler;
import android.os.Looper;

/**
 * Bus that always delivers posted events on the main thread.
 */
final class MainThreadBus extends com.squareup.a.b {
    private final Handler mainHandler;

    public MainThreadBus(com.squareup.a.m enforcer) {
        super(enforcer);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * On the main thread the event is delivered directly; from any other thread it is re-posted to
     * the main looper.
     */
    public final void a(Object event) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            super.a(event);
        } else {
            this.mainHandler.post(new BusPostRunnable(this, event));
        }

    }
}
