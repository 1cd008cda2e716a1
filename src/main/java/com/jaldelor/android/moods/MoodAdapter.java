/*
 * Binds MoodItems to grid cells for one browse mode. Cover images are square, sized to half the
 * screen width in mood mode or to a fixed dimension in category mode, with the title label set
 * from the item. Cells are recycled through a ViewHolder kept in the view's tag. Each bind
 * attaches a fresh ItemTouchListener carrying the current position, and that listener handles
 * press feedback and opening the channel.
 */
package com.jaldelor.android.moods;

import android.content.Context;
import android.graphics.Point;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldelor.android.R;
import com.jaldelor.android.libraries.ChannelTypes;

import java.util.List;

public final class MoodAdapter extends ArrayAdapter<MoodItem> implements ListAdapter {
    Context context;
    /**
     * Either ChannelTypes.MOODS or ChannelTypes.ACTIVITY; it picks the layout, the image size and
     * the touch feedback.
     */
    int mode;
    final MoodsFragment fragment;
    int columnWidth;
    LayoutInflater inflater;

    public MoodAdapter(MoodsFragment fragment, Context context, List moodItems, int mode) {
        super(context, 0, moodItems);
        this.fragment = fragment;
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            columnWidth = -1;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            columnWidth = point.x;
        }
        // Two columns share the screen width minus three paddings (left, middle and right); a 1080
        // px wide screen with 24 px padding gives (1080 - 72) / 2 = 504 px per column.
        columnWidth = (int) ((columnWidth - 3 * fragment.getActivity().getResources().getDimension(R.dimen.trending_grid_padding)) / 2);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View moodView = convertView;
        ViewHolder holder;

        int gridItemSize = columnWidth;
        // Category rows use a fixed image size instead of the column width.
        if (mode == ChannelTypes.ACTIVITY) {
            gridItemSize = (int) fragment.getResources().getDimension(R.dimen.category_image_size);
        }

        // A recycled view already holds its ViewHolder in the tag, so the findViewById lookups
        // happen only when a cell is first inflated.
        if (moodView == null) {
            if (mode == ChannelTypes.MOODS) {
                moodView = inflater.inflate(R.layout.view_mood, parent, false);
            } else {
                moodView = inflater.inflate(R.layout.view_category, parent, false);
            }
            holder = new ViewHolder(this);
            holder.label = (TextView) moodView.findViewById(R.id.tv_primary);
            holder.divider = moodView.findViewById(R.id.divider);
            holder.container = (ViewGroup) moodView.findViewById(R.id.item_container);
            holder.image = (ImageView) moodView.findViewById(R.id.iv_cover);
            moodView.setTag(holder);
        } else {
            holder = (ViewHolder) moodView.getTag();
        }
        MoodItem moodItem = getItem(position);
        if ((holder.label != null) && (moodItem != null) && (moodItem.title != null)) {
            holder.label.setText(moodItem.title);
        }
        if (mode == ChannelTypes.MOODS) {
            // Mood labels get the same width as the square image in that mode.
            holder.label.getLayoutParams().width = columnWidth;
        }
        if (holder.divider != null) {
            holder.divider.setVisibility(View.VISIBLE);
        }
        if ((moodItem != null) && !TextUtils.isEmpty(moodItem.imageUrl)) {
            // Only an image not yet at this grid's item size gets new size params; recycled views
            // keep the size they already had.
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            if (params.width != gridItemSize || params.height != gridItemSize) {
                params.width = gridItemSize;
                params.height = gridItemSize;
                holder.image.setLayoutParams(params);
            }
            // override makes Glide decode the image at the cell size, gridItemSize by
            // gridItemSize, rather than at the source image's size.
            Glide.with(context).load(moodItem.imageUrl).override(gridItemSize, gridItemSize).into(holder.image);
        }
        if (holder.container != null) {
            // The listener is replaced on every bind, so a recycled container never keeps an
            // earlier position.
            holder.container.setOnTouchListener(new ItemTouchListener(this, holder, position));
        }
        return moodView;
    }
}
