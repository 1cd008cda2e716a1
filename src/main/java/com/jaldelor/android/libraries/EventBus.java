/*
 * Lazily creates one shared MainThreadBus; ThreadEnforcer.ANY lets Otto accept calls from any
 * thread.
 */
package com.jaldelor.android.libraries;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class EventBus {

    private static MainThreadBus bus = null;

    public static Bus getInstance() {
        if (bus == null) {
            bus = new MainThreadBus(ThreadEnforcer.ANY);
        }

        return bus;
    }
}
