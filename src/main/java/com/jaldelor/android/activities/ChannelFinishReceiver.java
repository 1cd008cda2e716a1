/*
 * Broadcast receiver that finishes the channel activity it was built with on any intent it
 * receives, without reading the intent's action or extras.
 */
package com.jaldelor.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChannelFinishReceiver extends BroadcastReceiver {

	final ChannelActivity activity;

	ChannelFinishReceiver(ChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
