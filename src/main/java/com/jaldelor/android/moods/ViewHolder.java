/*
 * Caches a grid cell's views and is stored in the cell's tag by MoodAdapter; container and divider
 * may be null when the layout lacks them.
 */
package com.jaldelor.android.moods;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    ViewGroup container;
    View divider;
    ImageView image;
    TextView label;
    final MoodAdapter adapter;

    public ViewHolder(MoodAdapter adapter) {
        this.adapter = adapter;
    }
}
