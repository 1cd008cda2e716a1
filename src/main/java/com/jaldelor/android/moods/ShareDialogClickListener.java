/*
 * Positive-button handler for the dialog shown when the target app is missing. It offers the saved
 * image to any app through the system chooser, without a package restriction.
 */
package com.jaldelor.android.moods;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaldelor.android.R;
import com.jaldelor.android.libraries.PreferenceUtils;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {
    final PlayFragment owner;
    final Uri uri;

    ShareDialogClickListener(final PlayFragment owner, final Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setType("image/png");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Title and artist are the values MetadataEvent saved. The song text is used only when
        // both are non-empty. For example, a title with an empty artist falls back to
        // comment_share_unknown, filled with the last channel name.
        String stringTitle = PreferenceUtils.getString(owner.getActivity(), "K_LAST_PLAYED_SONG_TITLE", "");
        String stringArtist = PreferenceUtils.getString(owner.getActivity(), "K_LAST_PLAYED_SONG_ARTIST", "");
        if (!TextUtils.isEmpty(stringTitle) && !TextUtils.isEmpty(stringArtist)) {
            intent.putExtra(Intent.EXTRA_TEXT, String.format(owner.getString(R.string.comment_share), stringTitle, stringArtist));
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, String.format(owner.getString(R.string.comment_share_unknown), PreferenceUtils.getString(owner.getActivity(), "K_LAST_CHANNEL", "")));
        }

        owner.startActivity(Intent.createChooser(intent, "Share Image"));

    }
}
