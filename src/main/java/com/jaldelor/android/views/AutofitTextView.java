package com.jaldelor.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * @DO TextView that automatically resizes its text to fit within its bounds.
 */
public class AutofitTextView extends TextView {

    private com.jaldelor.android.libraries.b helper;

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
     * Every constructor creates the helper and adds this view to its list field f. The list is
     * created lazily the first time it is null.
     */
    private void initHelper(AttributeSet attrs, int defStyle) {
        com.jaldelor.android.libraries.b helper = com.jaldelor.android.libraries.b.a(this, attrs, defStyle);

        if (helper.f == null) {
            helper.f = new ArrayList<>();
        }
        helper.f.add(this);
        this.helper = helper;
    }

    /**
     * The superclass constructor can call this before the helper exists, which is why there is a
     * null check.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);

        if (helper != null) {

            com.jaldelor.android.libraries.b helper = this.helper;
            // While the flag e is set the helper ignores size changes. Otherwise the new size is
            // converted to pixels, using system metrics when there is no context.
            if (!helper.e) {
                Context context = helper.a.getContext();
                Resources r = Resources.getSystem();
                if (context != null) {
                    r = context.getResources();
                }
                helper.b(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
            }
        }
    }


    /**
     * @DO Passes the new line count on to the helper.
     */
    @Override
    public void setLines(int lines) {
        super.setLines(lines);

        if (helper != null) {
            helper.a(lines);
        }
    }

    /**
     * @DO Passes the new maximum line count on to the helper.
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);

        if (helper != null) {
            helper.a(maxLines);
        }
    }

    public com.jaldelor.android.libraries.b getAutofitHelper() {
        return helper;
    }

    /**
     * @DO Sets whether or not the text size should be auto-resized so the text fits
     * within the view bounds.
     */
    public void setSizeToFit(boolean sizeToFit) {
        helper.a(sizeToFit);
    }

    public float getMaxTextSize() {
        return helper.c;
    }

    /**
     * @DO Sets the maximum text size, given in scaled pixels.
     */
    public void setMaxTextSize(float maxTextSize) {
        com.jaldelor.android.libraries.b helper = this.helper;
        Context context = helper.a.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxTextSize,
                r.getDisplayMetrics());
        if (maxTextSize != helper.c) {
            helper.c = maxTextSize;
            helper.a();
        }
    }

    public float getMinTextSize() {
        return helper.b;
    }

    /**
     * @DO Sets the minimum text size, given in scaled pixels.
     */
    public void setMinTextSize(int minTextSize) {
        helper.a(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    public float getPrecision() {
        return helper.d;
    }

    /**
     * @DO Sets the amount of precision used to calculate the text size that fits within
     * the bounds.
     */
    public void setPrecision(float precision) {
        helper.a(precision);
    }
}
