/*
 * Picasso transformation that returns a square cover; a square source passes through as it is,
 * neither copied nor recycled.
 */
package com.jaldelor.android.libraries;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops a cover image to a centred square.
 */
public final class CoverTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        if (source.getWidth() == source.getHeight()) {
            return source;
        }
        // The surplus of the longer side is split evenly: 800x600 gives size 600 at x=100, y=0,
        // and an odd surplus leaves the extra pixel on the right or bottom.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
        // The source is recycled only when a new bitmap came back.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "cover";
    }
}
