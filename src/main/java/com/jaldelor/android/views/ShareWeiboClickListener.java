/*
 * Click handler for one share channel. It posts a ShareEvent named weibo_event on the app
 * EventBus, then dismisses the dialog it was given.
 */
package com.jaldelor.android.views;

import android.view.View;

import com.jaldelor.android.model.ShareEvent;

final class ShareWeiboClickListener implements View.OnClickListener {

    final ShareDialogFragment dialog;

    ShareWeiboClickListener(ShareDialogFragment shareDialogFragment) {
        dialog = shareDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        com.jaldelor.android.libraries.EventBus.getInstance().post(new ShareEvent("weibo_event"));
        dialog.dismiss();
    }
}
