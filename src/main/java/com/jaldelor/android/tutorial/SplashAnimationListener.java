/*
 * Completes the intro fade that DelayedStartTask starts. When the indicator's fade-in ends, it
 * shows the next button, sets animationDone so NextPageClickListener responds, and attaches that
 * click listener.
 */
package com.jaldelor.android.tutorial;

import android.view.View;
import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
	final SplashActivity activity;

	SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation) {

		activity.nextButton.setVisibility(View.VISIBLE);
		activity.animationDone = true;

		activity.nextButton.setOnClickListener(activity.nextClickListener);

	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
