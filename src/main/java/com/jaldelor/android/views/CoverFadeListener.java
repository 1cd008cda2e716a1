/*
 * Runs when a cover fade-out ends. It shows the loaded bitmap, posts a CoverImageLoadedEvent and a
 * CoverPhotoEvent carrying the target's URL on the app EventBus, and stores that URL under
 * K_LAST_COVER_IMAGE. It then fades the view back in over 450 ms.
 */
package com.jaldelor.android.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;

import com.jaldelor.android.model.CoverImageLoadedEvent;
import com.jaldelor.android.model.CoverPhotoEvent;
import com.jaldelor.android.libraries.PreferenceUtils;

final class CoverFadeListener extends AnimatorListenerAdapter {

    final CoverBitmapTarget owner;
    final Bitmap bitmap;
    final ObjectAnimator animator;

    CoverFadeListener(CoverBitmapTarget coverBitmapTarget,
                      Bitmap bitmap, ObjectAnimator animator) {
        owner = coverBitmapTarget;
        this.bitmap = bitmap;
        this.animator = animator;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.view.setImageBitmap(bitmap);
        com.jaldelor.android.libraries.EventBus.getInstance().post(new CoverImageLoadedEvent(true));
        com.jaldelor.android.libraries.EventBus.getInstance().post(new CoverPhotoEvent(owner.url));
        PreferenceUtils.putString(owner.frame.getContext(), "K_LAST_COVER_IMAGE", owner.url);
        // Listeners are removed from the fade-out animator before the fade-in starts, so a later
        // end of that animator no longer repeats this swap.
        animator.removeAllListeners();
        ObjectAnimator increaseAlpha = ObjectAnimator.ofFloat(owner.view, "alpha", 0.0F, 1.0F);
        increaseAlpha.setDuration(450L);
        increaseAlpha.start();
        super.onAnimationEnd(animation);
    }
}
