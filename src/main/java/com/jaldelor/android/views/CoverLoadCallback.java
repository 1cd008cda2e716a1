/*
 * Picasso callback for a cover loaded straight into a view. On success it logs the URL, posts a
 * CoverPhotoEvent and a CoverImageLoadedEvent, and saves the URL under K_LAST_COVER_IMAGE. On
 * error it steps through the frame's imageUrls list.
 */
package com.jaldelor.android.views;

import android.text.TextUtils;
import android.util.Log;

import com.jaldelor.android.model.CoverImageLoadedEvent;
import com.jaldelor.android.model.CoverPhotoEvent;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.squareup.picasso.Callback;

final class CoverLoadCallback implements Callback {

    final CoverFrame frame;
    private final String url;

    public CoverLoadCallback(CoverFrame coverFrame, String url) {
        frame = coverFrame;
        this.url = url;
    }

    @Override
    public final void onSuccess() {
        Log.e("CoverFrame", "CoverFrame.onSuccess() --> url :" + url);
        com.jaldelor.android.libraries.EventBus.getInstance().post(new CoverPhotoEvent(url));
        com.jaldelor.android.libraries.EventBus.getInstance().post(new CoverImageLoadedEvent(true));
        PreferenceUtils.putString(frame.getContext(), "K_LAST_COVER_IMAGE", url);
    }

    @Override
    public final void onError() {
        // Errors for an empty URL are ignored. Otherwise imageIndex moves one forward; past the
        // end, or with no list, an empty URL is loaded. For example, index 1 on a 3-item list
        // tries item 2, and index 2 loads "".
        if (!TextUtils.isEmpty(url)) {
            frame.imageIndex++;
            if (frame.imageUrls == null || frame.imageIndex >= frame.imageUrls.size()) {
                frame.loadCover("");
            } else {
                String nextUrl = frame.imageUrls.get(frame.imageIndex);
                frame.loadCover(nextUrl);
            }

        }
    }
}
