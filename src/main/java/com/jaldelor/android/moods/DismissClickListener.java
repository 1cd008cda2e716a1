/*
 * Negative-button handler for the fallback share dialogs; it only closes the dialog and starts
 * nothing.
 */
package com.jaldelor.android.moods;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final PlayFragment owner;

    DismissClickListener(final PlayFragment owner) {
        this.owner = owner;
    }

    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
