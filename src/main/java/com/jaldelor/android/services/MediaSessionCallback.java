/*
 * Handles media session button events for the service. While the delayed flag is set, events go
 * straight to the default MediaSession handling. Otherwise, play and pause keys start that delay
 * and are rebroadcast as IntentKeys actions, and the headset hook key uses a stored press time to
 * tell a single press, which requests play, from a double press, which skips. In that path the
 * rebroadcast always runs first, then the default handling.
 */
package com.jaldelor.android.services;

import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.model.state.PlayRequestEvent;
import com.jaldelor.android.libraries.Defaults;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

final class MediaSessionCallback extends MediaSession.Callback {
    final AudioService service;

    MediaSessionCallback(AudioService service) {
        this.service = service;
    }

    @Override
    public final boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        boolean returnValue;
        // During the delay this callback neither rebroadcasts an action nor reads or stores the
        // click time.
        if (service.delayed) {
            returnValue = super.onMediaButtonEvent(mediaButtonIntent);
        } else {
            Intent broadcast = new Intent();
            String intentAction = mediaButtonIntent.getAction();
            if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                Bundle extras = mediaButtonIntent.getExtras();
                KeyEvent event = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);
                switch (event.getKeyCode()) {
                    /* Send pause only while playing. */
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        // The delay starts even when no action follows, e.g. a pause key while
                        // already paused.
                        service.startDelay();
                        if (service.playing) {
                            broadcast.setAction(IntentKeys.ACTION_PAUSE);
                            EventBus.getInstance().post(new PlayRequestEvent());
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        service.startDelay();
                        if (!service.playing) {
                            broadcast.setAction(IntentKeys.ACTION_PLAY);
                            EventBus.getInstance().post(new PlayRequestEvent());
                        }
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        // Read on both key down and key up, though only key down compares it.
                        service.lastClickTime = PreferenceUtils.getLong(service, "headphoneClickTime", 0L);
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // A press within 500 ms of the stored first press skips, but only on
                            // playlist streams; it is still logged as next. A stored time ahead of
                            // this press comes from before a reboot and counts as no first press.
                            if (service.lastClickTime <= event.getDownTime() && event.getDownTime() - service.lastClickTime < 500) {
                                // E.g. stored 5000, press at 5400: 400 is under 500, so a playlist
                                // stream skips, while any other stream type does nothing but still
                                // logs next. The stored time stays 5000.
                                if (service.streamType == Defaults.STREAM_TYPE_PLAYLIST.intValue()) {
                                    service.skipNext();
                                }
                                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.NEXT_MINIMIZED_APP, MRCApplication.getContext()).build());
                            } else {
                                EventBus.getInstance().post(new PlayRequestEvent());
                                PreferenceUtils.putLong(service, "headphoneClickTime", event.getDownTime());
                                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.PLAY_MINIMIZED_APP, MRCApplication.getContext()).build());
                            }
                        }
                        break;
                }
            }
            // Sent even with no action set, as for a headset hook or an unlisted key; when an
            // action is set, it is one AudioActionReceiver acts on.
            service.getBaseContext().sendBroadcast(broadcast);
            returnValue = super.onMediaButtonEvent(mediaButtonIntent);
        }
        return returnValue;
    }
}
