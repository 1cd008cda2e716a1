package com.jaldelor.android.services;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when a button is clicked.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final AudioService service;

    DismissClickListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Dismissing clears the failure count, so play() no longer refuses.
        service.failureCount = 0;
        dialog.dismiss();
    }
}
