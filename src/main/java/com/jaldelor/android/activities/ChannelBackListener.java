/*
 * Click handler for the channel screen's back control: it runs the activity's normal back
 * handling, then applies the close enter and exit animations to that transition.
 */
package com.jaldelor.android.activities;

import android.view.View;

import com.jaldelor.android.R;

final class ChannelBackListener implements View.OnClickListener {
	
	final ChannelActivity activity;
	
	ChannelBackListener(ChannelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.onBackPressed();
		this.activity.overridePendingTransition(R.anim.activity_close_enter,
				R.anim.activity_close_exit);
	}
}
