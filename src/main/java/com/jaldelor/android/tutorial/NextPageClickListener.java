/*
 * Moves the tutorial pager forward one page, but only once the pager exists and animationDone has
 * been set.
 */
package com.jaldelor.android.tutorial;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
	
	final SplashActivity activity;

	NextPageClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.pager != null && activity.animationDone) {
			activity.pager.setCurrentItem(1 + activity.pager.getCurrentItem());
		}
	}
}
