/*
 * Touch handler for the share button: pressing down marks it selected and opens the share dialog
 * at once, and lifting the finger clears the selection.
 */
package com.jaldelor.android.activities;

import android.view.MotionEvent;
import android.view.View;

final class ChannelTouchListener implements View.OnTouchListener {
	
	final ChannelActivity activity;
	
	ChannelTouchListener(ChannelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.shareButton.setSelected(true);
			activity.showShareDialog();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.shareButton.setSelected(false);
		}
		// Returning true consumes every touch event, so the view's own click handling never sees
		// them.
		return true;
	}
}
