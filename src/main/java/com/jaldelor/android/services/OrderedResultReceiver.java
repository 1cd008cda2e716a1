/*
 * Reads the result of an ordered broadcast. If a receiver set EXTRA_IS_ALIVE in the result extras,
 * as ResultAbortReceiver does, the service is marked not started and leaves the foreground;
 * otherwise a playing service outside the foreground is brought back and the service is marked
 * started. setupReceivers runs in both cases.
 */
package com.jaldelor.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldelor.android.libraries.IntentKeys;

final class OrderedResultReceiver extends BroadcastReceiver {
    final AudioService service;

    OrderedResultReceiver(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        Bundle bundle = getResultExtras(true);
        boolean quit = bundle != null ? bundle.getBoolean(IntentKeys.EXTRA_IS_ALIVE, false) : false;
        /* A receiver asked us to stop. */
        if (quit) {
            service.started = false;
            service.leaveForeground();
        } else {
            /* Nobody asked to stop, so carry on. */
            if (service.playing && !service.foreground) {
                service.updateForeground();
            }
            if (!service.started) {
                service.started = true;
            }
        }
        service.setupReceivers();
    }
}
