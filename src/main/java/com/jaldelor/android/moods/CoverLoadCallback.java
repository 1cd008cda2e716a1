/*
 * Runs the share step once Picasso finishes loading the cover. Success and failure are handled
 * identically, so a failed load still leads to a share.
 */
package com.jaldelor.android.moods;

import com.jaldelor.android.libraries.PreferenceUtils;
import com.squareup.picasso.Callback;

final class CoverLoadCallback implements Callback {
    final PlayFragment owner;
    final String eventName;

    CoverLoadCallback(final PlayFragment owner, final String eventName) {
        this.owner = owner;
        this.eventName = eventName;
    }

    @Override
    public void onSuccess() {
        // The cover URL is read again from preferences at callback time and passed as params[0],
        // with the event name as params[1].
        new ShareImageTask(owner).execute(PreferenceUtils.getString(owner.getActivity(), "K_LAST_COVER_IMAGE", ""), eventName);
    }

    @Override
    public void onError() {
        new ShareImageTask(owner).execute(PreferenceUtils.getString(owner.getActivity(), "K_LAST_COVER_IMAGE", ""), eventName);
    }
}
