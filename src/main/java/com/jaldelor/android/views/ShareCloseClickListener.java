/*
 * Click handler for the share dialog's close button. It only dismisses the dialog and, unlike the
 * channel buttons, posts no ShareEvent.
 */
package com.jaldelor.android.views;

import android.view.View;

final class ShareCloseClickListener implements View.OnClickListener {

    final ShareDialogFragment dialog;

    ShareCloseClickListener(ShareDialogFragment shareDialogFragment) {
        dialog = shareDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
