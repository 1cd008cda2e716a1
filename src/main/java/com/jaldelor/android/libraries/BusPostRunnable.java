package com.jaldelor.android.libraries;

final class BusPostRunnable implements Runnable {
    final MainThreadBus bus;
    final Object event;

    BusPostRunnable(MainThreadBus bus, Object event) {
        this.bus = bus;
        this.event = event;
    }

    /**
     * This runs on the main thread, so re-entering bus.post takes the direct delivery branch.
     */
    public final void run() {
        this.bus.post(this.event);
    }
}
