/*
 * Loads the cover into the share image view once the fragment's 100 ms delay has passed, then
 * hands control to the callback.
 */
package com.jaldelor.android.moods;

import android.text.TextUtils;
import android.widget.ImageView;

import com.jaldelor.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

final class ShareDelayRunnable implements Runnable {
    final PlayFragment owner;
    final ImageView coverView;
    final String coverUrl;
    final Callback callback;

    ShareDelayRunnable(final PlayFragment owner, final ImageView coverView, final String coverUrl,
                       final Callback callback) {
        this.owner = owner;
        this.coverView = coverView;
        this.coverUrl = coverUrl;
        this.callback = callback;
    }

    public void run() {
        owner.getView();
        // An empty URL (the preference default when no cover was saved) skips Picasso and goes
        // straight to onError, which still runs the share task.
        if (TextUtils.isEmpty(coverUrl)) {
            callback.onError();
        } else {
            // Resized to 720 by 720 pixels with no fade. On failure Picasso shows share_message
            // and then calls the callback's onError.
            Picasso.with(owner.getActivity()).load(coverUrl).noFade().resize(720, 720).error(R.drawable.share_message).into(coverView, callback);
        }
    }

}
