/*
 * TextView that applies a Roboto asset font at construction, from the RobotoTextView typeface
 * attribute, and again on each later call to setTypefaceStyle. applyAttributes reads the attribute
 * and passes it on to setTypefaceStyle. That method maps 1, 2 and 3 to Bold, Medium and Light, and
 * any other value to Regular.
 */
package com.jaldelor.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaldelor.android.R;

/**
 * Roboto customized font TextView
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
        applyAttributes(null, context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, context);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs, context);
    }

    private void applyAttributes(AttributeSet attrs, Context context) {
        int textStyle = 0;
        // A missing attribute set or attribute leaves style 0, which is the Regular font.
        if (attrs != null) {
            TypedArray textAppearance = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            if (textAppearance != null) {
                textStyle = textAppearance.hasValue(R.styleable.RobotoTextView_typeface) ?textAppearance.getInt(R.styleable.RobotoTextView_typeface, 0) : 0;
                // The TypedArray is returned to the framework after its single read and must not
                // be used afterwards.
                textAppearance.recycle();
            }
        }
        setTypefaceStyle(textStyle);
    }

    /**
     * Public so the font can be changed at runtime. Each call creates a new Typeface from assets,
     * since nothing here caches it.
     */
    public final void setTypefaceStyle(int typefaceStyle) {

        String fileFont = "Roboto-Regular.ttf";
        switch (typefaceStyle) {
            case 1:
                fileFont = "Roboto-Bold.ttf";
                break;
            case 2:
                fileFont ="Roboto-Medium.ttf";
                break;
            case 3:
                fileFont = "Roboto-Light.ttf";
                break;
        }

        // Style 0 keeps the style of the current typeface, for example italic, on the regular
        // font, and uses NORMAL when there is none. Other styles set the font alone.
        if (typefaceStyle == 0) {
            Typeface typeface = getTypeface();
            Integer newTypefaceStyle = (typeface != null) ? typeface.getStyle() :
                    null;
            if (newTypefaceStyle == null) newTypefaceStyle = Typeface.NORMAL;

            // Assets are not read in the layout editor preview, where the text keeps its default
            // font.
            if (!isInEditMode()) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), fileFont), newTypefaceStyle);
            }
        } else {
            if (!isInEditMode()) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), fileFont));
            }
        }
    }

}
