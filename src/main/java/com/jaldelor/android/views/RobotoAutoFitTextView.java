/*
 * Autofit text view that sets a Roboto font from the app assets, chosen by the typeface attribute
 * of the RobotoTextView styleable. A value of 0, or no attribute, gives Regular; 1 gives Bold, 2
 * Medium and 3 Light. Any other value also loads Regular, but without keeping the earlier style.
 */
package com.jaldelor.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.jaldelor.android.R;

public class RobotoAutoFitTextView extends AutofitTextView {

    public RobotoAutoFitTextView(Context context) {
        super(context);
        applyTypeface(null, context);
    }

    public RobotoAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs, context);
    }

    public RobotoAutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(attrs, context);
    }


    private void applyTypeface(AttributeSet attrs, Context context) {
        int typefaceValue = 0;
        // Without attributes, as in the code-only constructor, the value stays 0.
        if (attrs != null) {
            TypedArray typefaceStyle = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            if (typefaceStyle != null) {
                typefaceValue = typefaceStyle.hasValue(R.styleable.RobotoTextView_typeface) ?typefaceStyle.getInt(R.styleable.RobotoTextView_typeface, 0)
                        : 0;
                // The TypedArray is recycled right after its single read, as the framework
                // expects.
                typefaceStyle.recycle();
            }
        }

        String fileFont = "Roboto-Regular.ttf";
        switch (typefaceValue) {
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

        // For value 0, the style of the current typeface, such as bold from textStyle, is carried
        // over to the regular font; with no typeface, NORMAL is used.
        if (typefaceValue == 0) {
            Typeface typeface = getTypeface();
            Integer newTypefaceStyle = (typeface != null) ? typeface.getStyle() :
                    null;
            if (newTypefaceStyle == null) newTypefaceStyle = Typeface.NORMAL;

            // In the layout editor no asset is loaded, and the default typeface stays.
            if (!isInEditMode()) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), fileFont), newTypefaceStyle);
            }
        } else {
            if (!isInEditMode()) {
                // Other values set the asset font on its own, without passing on the previous
                // style.
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), fileFont));
            }
        }
    }

}
