/*
 * Lets ImageView measure as usual, then replaces the height with the measured width, so the view
 * always comes out square.
 */
package com.jaldelor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose height is set to its own measured width.
 */
public class SquaredImageViewByWidth extends ImageView {
    public SquaredImageViewByWidth(Context context) {
        super(context);
    }

    public SquaredImageViewByWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageViewByWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first so that getMeasuredWidth holds this pass's width. For
        // example, a measured 320x180 becomes 320x320, whatever the height spec allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalWidth = getMeasuredWidth();
        setMeasuredDimension(originalWidth, originalWidth);
    }
}
