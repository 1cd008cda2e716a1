/*
 * Drives press feedback and navigation for one grid cell. MoodAdapter.getView attaches it with the
 * adapter, the cell's ViewHolder and its position, and it consumes every touch on the cell
 * container. A press darkens the cover image in mood mode or greys the row in category mode, and
 * release or cancel undoes that. Only a release looks up the item, updates the last-channel
 * preferences and opens ChannelActivity with the item's stream details. A new listener is set on
 * each getView call, so the captured position matches the item currently bound to a recycled view.
 */
package com.jaldelor.android.moods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.activities.BrowseActivity;
import com.jaldelor.android.activities.ChannelActivity;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.libraries.ChannelTypes;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;

final class ItemTouchListener implements View.OnTouchListener {
    final MoodAdapter adapter;
    final ViewHolder holder;
    final int position;

    ItemTouchListener(MoodAdapter adapter, ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true for every action, moves included, claims the gesture so that the later UP
        // or CANCEL reaches this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onItemPressed();
                break;
            case MotionEvent.ACTION_UP:
                onItemReleased(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                onItemCancelled();
                break;
        }
        return true;
    }

    private void onItemPressed() {
        if (adapter.mode == ChannelTypes.MOODS) {
            ImageView imageView = holder.image;
            if (imageView.getDrawable() != null) {
                // SRC_ATOP tints only the drawn pixels of the cover, so its transparent areas stay
                // clear.
                imageView.getDrawable().setColorFilter(adapter.fragment.getResources().getColor(R.color.transparent_black), PorterDuff.Mode.SRC_ATOP);
                imageView.invalidate();
            }
        } else if (adapter.mode == ChannelTypes.ACTIVITY) {
            holder.container.setBackgroundColor(adapter.fragment.getResources().getColor(R.color.light_grey));
        }
    }

    private void onItemReleased(final View v) {
        if (adapter.mode == ChannelTypes.MOODS) {
            ImageView imageView = holder.image;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().clearColorFilter();
                imageView.invalidate();
            }
        } else if (adapter.mode == ChannelTypes.ACTIVITY) {
            holder.container.setBackgroundColor(adapter.fragment.getResources().getColor(R.color.transparent));
        }

        final MoodsFragment fragment = adapter.fragment;
        // Looks up the cover inside the touched container and clears any tint on it, whatever the
        // mode.
        final ImageView iv = (ImageView) v.findViewById(R.id.iv_cover);
        final Drawable imageDrawable = iv.getDrawable();
        if (imageDrawable != null) {
            imageDrawable.clearColorFilter();
            iv.invalidate();
        }

        MoodItem item = null;
        // The item comes from the fragment's adapter for its current mode, not from adapter.mode;
        // any mode other than MOODS or ACTIVITY leaves item null, and the release then only clears
        // the highlight.
        if (fragment.mode == ChannelTypes.ACTIVITY) {
            item = fragment.categoryAdapter.getItem(position);
            if ((item != null) && (item.title != null)) {
                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.ACTIVITY, MRCApplication.getContext()).build());
            }
        }
        if (fragment.mode == ChannelTypes.MOODS) {
            item = fragment.moodAdapter.getItem(position);
            if ((item != null) && (item.title != null)) {
                Analytics.trackEvent(new EventBuilder(AnalyticsEvents.MOOD, MRCApplication.getContext()).build());
            }
        }

        if (item != null) {
            Intent intent = new Intent(fragment.getActivity(), ChannelActivity.class);
            String channelId = item.id;
            String activeChannel = PreferenceUtils.getString(fragment.getActivity(), "LAST_CHANNEL_ID", null);
            // item.id comes from optString, so it is at least an empty string; when no id is
            // stored, equals is false and the new-channel branch runs.
            if (channelId.equals(activeChannel)) {
                boolean isPlaying = false;
                BrowseActivity activity = fragment.activity;
                // Reopening the current channel counts as now playing only while the activity's
                // player banner is visible; otherwise the stored stream is blanked.
                if ((activity.playerBanner != null) && (activity.playerBanner.getVisibility() == View.VISIBLE)) {
                    isPlaying = true;
                }
                if (isPlaying) {
                    intent.putExtra(IntentKeys.EXTRA_NOW_PLAYING, true);
                } else {
                    PreferenceUtils.putString(fragment.getActivity(), "LAST_PLAYED_STREAM", "");
                }
            } else {
                // Selecting a different channel blanks the previous song, cover, color and stream,
                // then records the new channel id and stream type.
                PreferenceUtils.putString(fragment.getActivity(), "K_LAST_PLAYED_SONG_TITLE", "");
                PreferenceUtils.putString(fragment.getActivity(), "K_LAST_PLAYED_SONG_ARTIST", "");
                PreferenceUtils.putString(fragment.getActivity(), "K_LAST_CHANNEL", "");
                PreferenceUtils.putString(fragment.getActivity(), "K_LAST_COVER_IMAGE", "");
                PreferenceUtils.putString(fragment.getActivity(), "LAST_PLAYED_COLOR", "");
                PreferenceUtils.putString(fragment.getActivity(), "LAST_PLAYED_STREAM", "");
                PreferenceUtils.putString(fragment.getActivity(), "LAST_CHANNEL_ID", channelId);
                PreferenceUtils.putInt(fragment.getActivity(), "K_LAST_STREAM_TYPE", item.type);
            }
            String title = item.title;
            final String color = item.color;
            SharedPreferences prefs = PreferenceUtils.getPrefs(MRCApplication.getContext());
            // Color and title are stored on every release, after either branch, and commit writes
            // them synchronously before ChannelActivity starts.
            prefs.edit().putString("LAST_PLAYED_COLOR", color).putString("K_LAST_CHANNEL", title).commit();

            if (item.urls != null) {
                // The URL list is passed as JSON text, for example ["u1","u2"]; when there are no
                // urls, the extra is left out.
                intent.putExtra(IntentKeys.EXTRA_STREAM_URL, item.urls.toString());
            }
            intent.putExtra(IntentKeys.EXTRA_CHANNEL_TITLE, title);
            intent.putExtra(IntentKeys.EXTRA_COLOR, color);
            intent.putExtra(IntentKeys.EXTRA_STREAM_TYPE, item.type);
            intent.putExtra(IntentKeys.EXTRA_CHANNEL_ID, item.id);
            intent.putExtra(IntentKeys.BROWSE_MODE, fragment.mode);
            fragment.startActivity(intent);
        }
    }

    /**
     * Cancel only undoes the highlight, so a gesture the grid takes over for scrolling opens
     * nothing.
     */
    private void onItemCancelled() {
        if (adapter.mode == ChannelTypes.MOODS) {
            ImageView imageView = holder.image;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().clearColorFilter();
                imageView.invalidate();
            }
        } else if (adapter.mode == ChannelTypes.ACTIVITY) {
            holder.container.setBackgroundColor(adapter.fragment.getResources().getColor(R.color.transparent));
        }
    }
}
