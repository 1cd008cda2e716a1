package com.jaldelor.android.libraries;

public final class EventBus {

    private static MainThreadBus bus = null;

    /**
     * The bus is created on first call and stored for later calls. Events posted through it are
     * delivered on the main thread.
     */
    public static com.squareup.a.b getBus() {
        if (bus == null) {
            bus = new MainThreadBus(com.squareup.a.m.a);
        }

        return bus;
    }
}
