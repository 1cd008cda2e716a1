/*
 * Dialog button listener that clears the shared noInternetDialogShown flag on its activity, so
 * ChannelActivity can show the no-internet dialog again after the user dismisses it.
 */
package com.jaldelor.android.activities;

import android.content.DialogInterface;

final class NoInternetDismissListener implements DialogInterface.OnClickListener {
    NoInternetDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Allow the no-internet dialog to be shown again
        this.activity.noInternetDialogShown = false;
    }

    private final BaseActivity activity;
}
