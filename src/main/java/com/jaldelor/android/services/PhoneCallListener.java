/*
 * Pauses playback around phone calls and resumes it afterwards. Ringing records whether the
 * service was playing and pauses; going off-hook logs the call and pauses again; returning to idle
 * restarts playback and posts an AudioStateChangedEvent only if the ringing step found it playing.
 */
package com.jaldelor.android.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.model.state.AudioStateChangedEvent;
import com.jaldelor.android.libraries.EventBus;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

final class PhoneCallListener extends PhoneStateListener {
    final AudioService service;

    PhoneCallListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {

        if (state == TelephonyManager.CALL_STATE_RINGING) {
            /* Potentially about to take control of the audio output device. */
            service.interrupted = service.playing;
            service.pause();
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            /* Reacquired control of the audio output device. */
            if (service.interrupted) {
                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.RESTART_AFTER_CALL, MRCApplication.getContext()).build());
                service.interrupted = false;
                service.play();
                // The event reports playing as true without reading the service's state after
                // play().
                AudioStateChangedEvent audioState = new AudioStateChangedEvent(true);
                audioState.title = service.title;
                EventBus.getInstance().post(audioState);
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            Analytics.trackEvent(new EventBuilder(AnalyticsEvents.PAUSE_PHONE_CALL, MRCApplication.getContext()).build());
            service.pause();
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
