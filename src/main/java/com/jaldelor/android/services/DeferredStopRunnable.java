/*
 * Clears the service's delayed flag, so MediaSessionCallback again handles media buttons itself.
 */
package com.jaldelor.android.services;

final class DeferredStopRunnable implements Runnable {
    final AudioService service;

    DeferredStopRunnable(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.delayed = false;
    }
}
