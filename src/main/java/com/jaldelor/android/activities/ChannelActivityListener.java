/*
 * Holds a ChannelActivity reference behind the ChannelCallback type and declares no methods of its
 * own.
 */
package com.jaldelor.android.activities;

import com.jaldelor.android.callbacks.ChannelCallback;

final class ChannelActivityListener implements ChannelCallback {

	final ChannelActivity activity;

	ChannelActivityListener(ChannelActivity activity) {
		this.activity = activity;
	}
}
