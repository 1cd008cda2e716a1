package com.jaldelor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import me.grantland.widget.AutofitHelper;

/**
 * TextView that automatically resizes its text to fit within its bounds.
 */
public class AutofitTextView extends TextView {

    private AutofitHelper helper;

    public AutofitTextView(Context context) {
        super(context);
        initHelper(null, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(attrs, defStyleAttr);
    }

    /**
     * Every constructor creates the helper.
     */
    private void initHelper(AttributeSet attrs, int defStyle) {
        helper = AutofitHelper.create(this, attrs, defStyle);
    }

    /**
     * The superclass constructor can call this before the helper exists, which is why there is a
     * null check.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);

        if (helper != null) {

            // While autofitting the helper ignores size changes. Otherwise the new size is
            // converted to pixels, using system metrics when there is no context.
            helper.setTextSize(unit, size);
        }
    }


    /**
     * Passes the new line count on to the helper.
     */
    @Override
    public void setLines(int lines) {
        super.setLines(lines);

        if (helper != null) {
            helper.setMaxLines(lines);
        }
    }

    /**
     * Passes the new maximum line count on to the helper.
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);

        if (helper != null) {
            helper.setMaxLines(maxLines);
        }
    }

    public AutofitHelper getAutofitHelper() {
        return helper;
    }

    /**
     * Sets whether or not the text size should be auto-resized so the text fits
     * within the view bounds.
     */
    public void setSizeToFit(boolean sizeToFit) {
        helper.setEnabled(sizeToFit);
    }

    public float getMaxTextSize() {
        return helper.getMaxTextSize();
    }

    /**
     * Sets the maximum text size, given in scaled pixels.
     */
    public void setMaxTextSize(float maxTextSize) {
        helper.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    public float getMinTextSize() {
        return helper.getMinTextSize();
    }

    /**
     * Sets the minimum text size, given in scaled pixels.
     */
    public void setMinTextSize(int minTextSize) {
        helper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    public float getPrecision() {
        return helper.getPrecision();
    }

    /**
     * Sets the amount of precision used to calculate the text size that fits within
     * the bounds.
     */
    public void setPrecision(float precision) {
        helper.setPrecision(precision);
    }
}
