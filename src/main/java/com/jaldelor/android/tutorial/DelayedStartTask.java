/*
 * Runs after the splash delay that SplashActivity posts, and decides between skipping the tutorial
 * and revealing it. If the "tutorial_end" preference is set, it opens BrowseActivity with a fade
 * and finishes the splash. Otherwise it fades in the page indicator, and SplashAnimationListener
 * then shows the next button and enables paging.
 */
package com.jaldelor.android.tutorial;

import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.jaldelor.android.R;
import com.jaldelor.android.activities.BrowseActivity;
import com.jaldelor.android.libraries.PreferenceUtils;

final class DelayedStartTask implements Runnable {
	final SplashActivity activity;

	DelayedStartTask(SplashActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// The user may have left the screen during the delay.
		if (activity.isFinishing()) {
			return;
		}
		if (PreferenceUtils.getBoolean(activity,
				"tutorial_end")) {
			activity.startActivity(new Intent(activity, BrowseActivity.class));
			activity.overridePendingTransition(R.anim.activity_fade_in,
					R.anim.activity_fade_out);
			activity.finish();
		} else {
			activity.findViewById(R.id.textViewGetStarted);
			// A 100 ms fade from transparent to opaque. setFillAfter keeps the indicator opaque
			// once the animation ends.
			Animation in = new AlphaAnimation(0.0f, 1.0f);
			in.setInterpolator(new DecelerateInterpolator());
			in.setDuration(100L);
			in.setFillAfter(true);

			Animation out = new AlphaAnimation(1.0f, 0.0f);
			out.setInterpolator(new AccelerateInterpolator());
			out.setDuration(100L);
			in.setAnimationListener(new SplashAnimationListener(activity));
			// A nonzero saved page index comes from SplashActivity.onStop. In that case the pager
			// is shown and the next button is wired at once, not only after the fade ends.
			if (PreferenceUtils.getInteger(activity,
					"splash_viewpager_index", 0).intValue() != 0) {
				activity.pager.setVisibility(View.VISIBLE);

				activity.nextButton.setOnClickListener(activity.nextClickListener);
			}
			activity.pageIndicator.startAnimation(in);
		}
	}
}
