/*
 * Picasso target for a cover image. When the bitmap loads, it fades the ImageView out over 450 ms
 * and hands the bitmap to CoverFadeListener, which swaps it in. When a load fails, it moves the
 * frame's imageIndex forward and asks the frame to load the next URL from imageUrls.
 */
package com.jaldelor.android.views;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class CoverBitmapTarget implements Target {

    final CoverFrame frame;
    final ImageView view;
    String url;

    public CoverBitmapTarget(CoverFrame coverFrame, ImageView imageView, String url) {
        frame = coverFrame;
        this.url = "";
        view = imageView;
        this.url = url;
    }

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        ObjectAnimator diminishAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0f);
        diminishAlpha.setDuration(450L);
        diminishAlpha.start();
        // The listener holds this target so it can read view, frame and url once the fade-out
        // ends.
        diminishAlpha.addListener(new CoverFadeListener(this, bitmap, diminishAlpha));
    }

    @Override
    public final void onBitmapFailed(Drawable drawable) {
        // A failed load of an empty URL does nothing, which ends the chain of fallback loads
        // below.
        if (!TextUtils.isEmpty(url)) {
            // Once imageIndex runs past imageUrls, an empty URL is loaded instead.
            frame.imageIndex++;
            if (frame.imageUrls == null || frame.imageIndex >= frame.imageUrls.size()) {
                frame.loadCover("");
            } else {
                String nextUrl = frame.imageUrls.get(frame.imageIndex);
                frame.loadCover(nextUrl);
            }

        }
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
        //do nothing
    }
}
