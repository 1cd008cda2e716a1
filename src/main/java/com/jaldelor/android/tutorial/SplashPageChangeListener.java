package com.jaldelor.android.tutorial;

import android.support.v4.view.cq;
import android.view.View;

/**
 * Passes page events to the activity's optional listener and keeps the next button and adapter
 * state in step.
 */
public final class SplashPageChangeListener implements cq {
	final SplashActivity activity;

	public SplashPageChangeListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void b(int state) {
		if (activity.pageChangeListener != null) {
			activity.pageChangeListener.b(state);
		}
	}

	public final void a(int position, float positionOffset,
			int positionOffsetPixels) {
		if (activity.pageChangeListener != null) {
			activity.pageChangeListener.a(position, positionOffset,
					positionOffsetPixels);
		}
	}

	public final void a(int position) {
		if (activity.pageChangeListener != null) {
			activity.pageChangeListener.a(position);
		}

		if (activity.pagerAdapter != null) {
			activity.pagerAdapter.selectedPosition = position;
		}

		// Next is hidden on the last page, index length-1, where the get-started view appears
		// instead.
		if (position < -1 + TutorialPageFragment.drawableIds.length)
			activity.nextButton.setVisibility(View.VISIBLE);
		else
			activity.nextButton.setVisibility(View.INVISIBLE);
	}
}
