package com.jaldelor.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles for a ViewPager, one per page, with an indicator under the current tab. The
 * single-letter fields are shared with the Pager* helper classes of this package.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Optional listener that receives every pager callback after the strip has handled it.
     */
    ViewPager.OnPageChangeListener a;
    /**
     * Tab container, the only child of this view.
     */
    LinearLayout e;
    PagerTabSelectionListener g;
    ViewPager h;
    /**
     * Tab count.
     */
    int i;
    /**
     * Current page and its scroll offset.
     */
    int j;
    float k;
    /**
     * Left and right padding.
     */
    int x, y;
    /**
     * Centres the first tab when set.
     */
    boolean B;
    /**
     * Scroll offset, set after the first layout.
     */
    int F;
    /**
     * Counts the selection updates made by the layout listener.
     */
    int I;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);

        e = new LinearLayout(context);
        e.setOrientation(LinearLayout.HORIZONTAL);
        e.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(e);

        x = getPaddingLeft();
        y = getPaddingRight();

        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        h = pager;
        pager.addOnPageChangeListener(new PagerPageChangeListener(this, (byte) 0));
        pager.getAdapter().registerDataSetObserver(new PagerDataSetObserver(this, (byte) 0));
        a();
    }

    /**
     * Rebuilds the tabs from the adapter's page titles.
     */
    void a() {
        e.removeAllViews();
        i = h.getAdapter().getCount();
        for (int n = 0; n < i; n++) {
            TextView tab = new TextView(getContext());
            tab.setText(h.getAdapter().getPageTitle(n));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setAllCaps(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(null, Typeface.BOLD);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnTouchListener(new PagerTabTouchListener(this, n));
            e.addView(tab, n, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new PagerTabLayoutListener(this));
    }

    /**
     * Scrolls so the tab at the position, moved by the offset, sits at the scroll offset.
     */
    void a(int position, int offset) {
        if (i > 0) {
            scrollTo(e.getChildAt(position).getLeft() + offset - F, 0);
        }
    }

    /**
     * Styles the tab at the position as selected and every other tab as not selected.
     */
    void a(int position) {
        for (int n = 0; n < i; n++) {
            View tab = e.getChildAt(n);
            if (n == position) {
                b(tab);
            } else {
                a(tab);
            }
        }
    }

    void a(View tab) {
        if (tab != null) {
            tab.setSelected(false);
            tab.setAlpha(0.6f);
        }
    }

    void b(View tab) {
        if (tab != null) {
            tab.setSelected(true);
            tab.setAlpha(1.0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || i == 0) {
            return;
        }
        // The indicator slides from the current tab towards the next one as the page scrolls.
        View currentTab = e.getChildAt(j);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (k > 0f && j < i - 1) {
            View nextTab = e.getChildAt(j + 1);
            left = k * nextTab.getLeft() + (1f - k) * left;
            right = k * nextTab.getRight() + (1f - k) * right;
        }
        int height = getHeight();
        canvas.drawRect(x + left, height - indicatorHeight, x + right, height, indicatorPaint);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPosition = j;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        j = savedState.currentPosition;
        if (j != 0 && e.getChildCount() > 0) {
            a(j);
        }
        requestLayout();
    }

    static class SavedState extends BaseSavedState {
        int currentPosition;

        public static final Parcelable.Creator CREATOR = new PagerSavedStateCreator();

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        /**
         * The byte parameter only exposes the private constructor within the package.
         */
        SavedState(Parcel in, byte ignored) {
            this(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }
}
