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
 * package-private fields are shared with the Pager* helper classes of this package.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Optional listener that receives every pager callback after the strip has handled it.
     */
    ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Tab container, the only child of this view.
     */
    LinearLayout tabsContainer;
    PagerTabSelectionListener tabSelectionListener;
    ViewPager pager;
    /**
     * Tab count.
     */
    int tabCount;
    /**
     * Current page and its scroll offset.
     */
    int currentPosition;
    /**
     * Runs from 0 to 1 while the pager scrolls from currentPosition towards the next page.
     */
    float currentPositionOffset;
    /**
     * Left and right padding.
     */
    int paddingLeft, paddingRight;
    /**
     * Centres the first tab when set.
     */
    boolean centerFirstTab;
    /**
     * Scroll offset, set after the first layout.
     */
    int scrollOffset;
    /**
     * Counts the selection updates made by the layout listener.
     */
    int layoutSelectionCount;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs together are narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A HorizontalScrollView accepts only one child, so every tab goes into this container.
        addView(tabsContainer);

        // Read once here, so padding set later is not reflected in the indicator position.
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        // A 3 dp indicator height: 6 px on a screen of density 2.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PagerPageChangeListener(this, (byte) 0));
        // The pager must already have an adapter, or this throws NullPointerException.
        pager.getAdapter().registerDataSetObserver(new PagerDataSetObserver(this, (byte) 0));
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's page titles.
     */
    void notifyDataSetChanged() {
        // Old tabs are cleared first, so a rebuild never duplicates them.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int n = 0; n < tabCount; n++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(n));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setAllCaps(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(null, Typeface.BOLD);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnTouchListener(new PagerTabTouchListener(this, n));
            // Zero width with weight 1 gives every tab an equal share of the row's width.
            tabsContainer.addView(tab, n, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Added after the tabs, so it runs once they are laid out and their positions are known.
        getViewTreeObserver().addOnGlobalLayoutListener(new PagerTabLayoutListener(this));
    }

    /**
     * Scrolls so the tab at the position, moved by the offset, sits at the scroll offset.
     */
    void scrollToChild(int position, int offset) {
        // Without tabs there is no child to scroll to. position must be below tabCount, since
        // getChildAt returns null past the end.
        if (tabCount > 0) {
            // For example, a tab left of 300, offset 40 and scrollOffset 100 scroll the strip to x
            // = 240.
            scrollTo(tabsContainer.getChildAt(position).getLeft() + offset - scrollOffset, 0);
        }
    }

    /**
     * Styles the tab at the position as selected and every other tab as not selected.
     */
    void updateSelection(int position) {
        for (int n = 0; n < tabCount; n++) {
            View tab = tabsContainer.getChildAt(n);
            if (n == position) {
                selectTab(tab);
            } else {
                unselectTab(tab);
            }
        }
    }

    void unselectTab(View tab) {
        if (tab != null) {
            tab.setSelected(false);
            // Unselected tabs are dimmed to 60 % opacity, not hidden.
            tab.setAlpha(0.6f);
        }
    }

    void selectTab(View tab) {
        if (tab != null) {
            tab.setSelected(true);
            tab.setAlpha(1.0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor has no pager, and with no tabs there is no child to measure.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        // The indicator slides from the current tab towards the next one as the page scrolls.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend: offset 0.25, a current left of 0 and a next left of 200 put the
            // indicator's left at 50.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // Fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(paddingLeft + left, height - indicatorHeight, paddingLeft + right, height, indicatorPaint);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        // Restyles only when tabs already exist; otherwise the loop in updateSelection would find
        // no views.
        if (currentPosition != 0 && tabsContainer.getChildCount() > 0) {
            updateSelection(currentPosition);
        }
        requestLayout();
    }

    static class SavedState extends BaseSavedState {
        int currentPosition;

        /**
         * Parcel reads look this field up by name, so it must stay public, static and named
         * CREATOR.
         */
        public static final Parcelable.Creator CREATOR = new PagerSavedStateCreator();

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads in the same order that writeToParcel writes.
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
            // Must match the read order in the Parcel constructor.
            dest.writeInt(currentPosition);
        }
    }
}
