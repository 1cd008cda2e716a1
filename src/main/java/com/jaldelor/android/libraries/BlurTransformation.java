/*
 * Picasso transformation that blurs by down-sampling: the image shrinks to an eighth of its size,
 * then to half of that, and is stretched back with filtering, so the detail lost in the small
 * copies shows as blur.
 */
package com.jaldelor.android.libraries;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs a background image by scaling it down and back up with filtering.
 */
public final class BlurTransformation implements Transformation {
    /**
     * Divisor for the first shrink; a larger value blurs more.
     */
    private static final int FACTOR = 8;

    private final Context context;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Math.max keeps each side at least one pixel: a 1000x600 source gives 125x75, then 62x37,
        // then back to 1000x600, and a 5x5 source gives 1x1 twice.
        int width = Math.max(1, source.getWidth() / FACTOR);
        int height = Math.max(1, source.getHeight() / FACTOR);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap smaller = Bitmap.createScaledBitmap(small, Math.max(1, width / 2), Math.max(1, height / 2), true);
        Bitmap blurred = Bitmap.createScaledBitmap(smaller, source.getWidth(), source.getHeight(), true);
        // Each intermediate is freed unless the scaling call handed back the source itself, and
        // the source is recycled only when a new bitmap is returned.
        if (small != source) {
            small.recycle();
        }
        if (smaller != source) {
            smaller.recycle();
        }
        if (blurred != source) {
            source.recycle();
        }
        return blurred;
    }

    @Override
    public String key() {
        // A fixed cache key, so Picasso treats every instance as the same transformation.
        return "blur";
    }
}
