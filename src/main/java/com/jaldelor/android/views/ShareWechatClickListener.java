/*
 * Click handler for one share channel. It posts a ShareEvent named wechat_event on the app
 * EventBus, then dismisses the dialog it was given.
 */
package com.jaldelor.android.views;

import android.view.View;

import com.jaldelor.android.model.ShareEvent;

final class ShareWechatClickListener implements View.OnClickListener {

    final ShareDialogFragment dialog;

    ShareWechatClickListener(ShareDialogFragment shareDialogFragment) {
        dialog = shareDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        com.jaldelor.android.libraries.EventBus.getInstance().post(new ShareEvent("wechat_event"));
        dialog.dismiss();
    }
}
