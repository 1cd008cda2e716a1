/*
 * Posts a ConnectionLostEvent on the event bus when a connectivity broadcast finds no connected
 * active network; regaining a connection posts nothing.
 */
package com.jaldelor.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jaldelor.android.model.ConnectionLostEvent;
import com.jaldelor.android.libraries.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as disconnected, the same test MediaUtils.isNetworkAvailable
        // makes.
        boolean isConnected = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        if (!isConnected) {
            EventBus.getInstance().post(new ConnectionLostEvent());
        }
    }
}
