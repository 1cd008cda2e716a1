/*
 * Click handler for one share channel. It posts a ShareEvent named moments_event on the app
 * EventBus, then dismisses the dialog it was given.
 */
package com.jaldelor.android.views;

import android.view.View;

import com.jaldelor.android.model.ShareEvent;

final class ShareMomentsClickListener implements View.OnClickListener {

    final ShareDialogFragment dialog;

    ShareMomentsClickListener(ShareDialogFragment shareDialogFragment) {
        dialog = shareDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        com.jaldelor.android.libraries.EventBus.getInstance().post(new ShareEvent("moments_event"));
        dialog.dismiss();
    }
}
