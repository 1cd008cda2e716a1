/*
 * Page listener on the indicator that forwards each callback to SplashActivity.pageChangeListener
 * when one is set. On selection, it also records the position in the adapter and shows or hides
 * the next button.
 */
package com.jaldelor.android.tutorial;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public final class SplashPageChangeListener implements ViewPager.OnPageChangeListener {
	final SplashActivity activity;

	public SplashPageChangeListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onPageScrollStateChanged(int state) {
		if (activity.pageChangeListener != null) {
			activity.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (activity.pageChangeListener != null) {
			activity.pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	public final void onPageSelected(int position) {
		if (activity.pageChangeListener != null) {
			activity.pageChangeListener.onPageSelected(position);
		}

		if (activity.pagerAdapter != null) {
			// The adapter passes selectedPosition as the category id of the fragments it creates
			// after this.
			activity.pagerAdapter.selectedPosition = position;
		}

		// With six drawableIds, the button shows on positions 0 to 4 and hides on 5, the final
		// get-started page.
		if (position < -1 + TutorialPageFragment.drawableIds.length)
			activity.nextButton.setVisibility(View.VISIBLE);
		else
			activity.nextButton.setVisibility(View.INVISIBLE);
	}
}
