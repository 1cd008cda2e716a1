/*
 * Second half of the cover swap started by CoverImageTarget. When the fade to half opacity ends,
 * it posts that the cover image is ready and saves the target's cover URL in preferences as the
 * last cover image. It then fades the image back to full opacity over 150 ms.
 */
package com.jaldelor.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.jaldelor.android.model.CoverImageLoadedEvent;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.PreferenceUtils;

final class CoverFadeListener extends AnimatorListenerAdapter {

	final CoverImageTarget target;
	final ObjectAnimator animator;

	CoverFadeListener(CoverImageTarget target, ObjectAnimator animator) {
		this.target = target;
		this.animator = animator;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {

		EventBus.getInstance().post(new CoverImageLoadedEvent(true));
		PreferenceUtils.putString(target.activity,
				"K_LAST_COVER_IMAGE", target.coverUrl);

		animator.removeAllListeners();
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target.imageView,
				"alpha", 0.5f, 1f);
		alphaAnim.setDuration(150);
		alphaAnim.start();

		super.onAnimationEnd(animation);
	}
}
