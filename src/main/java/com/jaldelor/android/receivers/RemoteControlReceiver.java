/*
 * Turns media button broadcasts into play, pause and next requests: an accepted press is
 * rebroadcast as an IntentKeys action and, for play and pause, also posted as a PlayRequestEvent.
 * A busy flag drops further presses for 300 ms until ResetFlagRunnable clears it. A single headset
 * hook press is stored in preferences, so that a second press within 500 ms is read as next.
 */
package com.jaldelor.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.model.state.PlayRequestEvent;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

public class RemoteControlReceiver extends BroadcastReceiver {

    /**
     * Overwritten from preferences on each accepted press before it is compared, so this initial
     * value is never used.
     */
    private long lastClickTime = -1l;
    boolean busy;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && !busy) {
            lastClickTime = PreferenceUtils.getLong(context, "headphoneClickTime", 0L);
            busy = true;
            new Handler().postDelayed(new ResetFlagRunnable(this), 300);
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null) {
                // Keys not listed below, and a headset hook release, leave this intent with no
                // action.
                Intent broadcast = new Intent();
                switch ((event.getKeyCode())) {
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        broadcast.setAction(IntentKeys.ACTION_PAUSE);
                        EventBus.getInstance().post(new PlayRequestEvent());
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        broadcast.setAction(IntentKeys.ACTION_NEXT);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        broadcast.setAction(IntentKeys.ACTION_PLAY);
                        EventBus.getInstance().post(new PlayRequestEvent());
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // A second press within 500 ms of the stored first press counts as a
                            // double click and skips to the next track. A stored time ahead of this
                            // press comes from before a reboot and counts as no first press.
                            if (lastClickTime <= event.getDownTime() && event.getDownTime() - lastClickTime < 500) {
                                // E.g. stored 10000, press at 10300: the difference of 300 is
                                // under 500, so this gives next. The stored time is not replaced,
                                // so a third press within 500 ms of the first also skips.
                                broadcast.setAction(IntentKeys.ACTION_NEXT);
                                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.NEXT_MINIMIZED_APP, MRCApplication.getContext()).build());
                            } else {
                                PreferenceUtils.putLong(context, "headphoneClickTime", event.getDownTime());
                                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.PLAY_MINIMIZED_APP, MRCApplication.getContext()).build());
                                EventBus.getInstance().post(new PlayRequestEvent());
                            }
                        }
                        break;

                }

                // busy was set earlier in this same call, so in practice only key-down events are
                // sent.
                if (event.getAction() == KeyEvent.ACTION_DOWN || !busy)
                    context.sendBroadcast(broadcast);
            }
        }
    }

}
