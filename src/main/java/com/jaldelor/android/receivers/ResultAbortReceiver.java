package com.jaldelor.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldelor.android.libraries.IntentKeys;

/**
 * Small {@link BroadcastReceiver} that flags the ordered broadcast's result as a stop request
 * and aborts the broadcast.
 */
public final class ResultAbortReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Creating the result bundle if absent ensures the quit flag reaches the final result
        // receiver.
        getResultExtras(true).putBoolean(IntentKeys.EXTRA_IS_ALIVE, true);
        // Receivers of lower priority never see the broadcast.
        abortBroadcast();
    }
}
