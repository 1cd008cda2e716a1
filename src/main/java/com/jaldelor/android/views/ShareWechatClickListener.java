package com.jaldelor.android.views;

import android.view.View;

import com.jaldelor.android.events.ShareEvent;

/**
 * Posts the wechat share event before dismissing.
 */
final class ShareWechatClickListener implements View.OnClickListener {

    final ShareDialogFragment dialog;

    ShareWechatClickListener(ShareDialogFragment shareDialogFragment) {
        dialog = shareDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        com.jaldelor.android.libraries.t.a().a(new ShareEvent("wechat_event"));
        dialog.dismiss();
    }
}
