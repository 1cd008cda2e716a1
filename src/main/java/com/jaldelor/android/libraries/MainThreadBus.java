/*
 * An Otto Bus whose post delivers on the main thread. Calls already on the main thread dispatch at
 * once, and other calls are queued as a BusPostRunnable on a main-looper Handler and dispatched
 * later.
 */
package com.jaldelor.android.libraries;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Bus that always delivers posted events on the main thread.
 */
final class MainThreadBus extends Bus {
    private final Handler mainHandler;

    public MainThreadBus(ThreadEnforcer enforcer) {
        super(enforcer);
        // Bound to the main looper whatever thread constructs the bus.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void post(Object event) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            this.mainHandler.post(new BusPostRunnable(this, event));
        }

    }
}
