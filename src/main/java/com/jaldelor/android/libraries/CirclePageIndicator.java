/*
 * Pager indicator view: setViewPager registers it as a page-change listener on the pager and reads
 * the current page, onMeasure sizes it from the adapter's page count, and onDraw lays the circles
 * out as a centred row. Selecting a page updates currentPage and redraws before the event is
 * forwarded to the optional listener. The current page is kept across instance-state save and
 * restore through SavedState.
 */
package com.jaldelor.android.libraries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one circle per pager page, the current one filled, and passes page events on to the
 * listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * The fill goes only into the current page's circle, while the stroke outlines every circle.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius of 3dp in pixels, for example 9 px at density 3.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The ring is 1dp wide.
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        strokePaint.setColor(0xFFFFFFFF);
    }

    /**
     * Needed before any circle shows, since getCount returns 0 while no pager is set; the view is
     * added beside the pager's other listeners rather than replacing them.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * While this is null, page events are handled only by this view.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Zero without a pager or adapter, which makes onDraw draw nothing and onMeasure ask only for
     * padding plus one pixel.
     */
    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Each circle takes 2r and each gap 2r: with r=9 and 4 pages that is 72 + 54 + 1 = 127 px
        // plus padding, the extra pixel making up for the truncating cast.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
        // Adds the stroke width, since a ring reaches half its width beyond the radius on each
        // side.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        // resolveSize lets an exact or at-most parent size override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centres are 4r apart and the row is centred: a width of 127 with r=9 and 4 pages gives
        // left = (127 - 108) / 2 = 9.5.
        float step = radius * 4;
        float left = (getWidth() - (count - 1) * step) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            // The fill is drawn first and the ring over it, so the current circle keeps its
            // outline.
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPage = currentPage;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by this class's onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    public static class SavedState extends BaseSavedState {
        /**
         * Creator the framework uses to rebuild this state from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The byte parameter only sets this constructor apart; fields are read in the order
         * writeToParcel writes them, the parent's state first and then currentPage.
         */
        SavedState(Parcel in, byte unused) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
