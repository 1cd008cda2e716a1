/*
 * Reacts to headset plug broadcasts: every unplug is logged to analytics, and if the service is
 * playing it also posts a HeadsetDisconnectEvent and pauses.
 */
package com.jaldelor.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.model.HeadsetDisconnectEvent;
import com.jaldelor.android.libraries.EventBus;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

final class HeadsetPlugReceiver extends BroadcastReceiver {
    final AudioService service;

    HeadsetPlugReceiver(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        /* Pause when the headset is unplugged. */
        int state = intent.getIntExtra("state", 0);
        // A state of 0 means unplugged; an intent without the extra also defaults to 0 and counts
        // as an unplug, while any non-zero state is ignored.
        boolean disconnect = state == 0;
        if (disconnect) {
            Analytics.trackEvent(new EventBuilder(AnalyticsEvents.PAUSE_HEADPHONE_REMOVED, MRCApplication.getContext()).build());
            if (service.playing) {
                EventBus.getInstance().post(new HeadsetDisconnectEvent());
                service.pause();
            }
        }
    }
}
