/*
 * Dialog button handler that only cancels the dialog it is attached to; onClick does not use the
 * stored browse activity.
 */
package com.jaldelor.android.activities;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final BrowseActivity activity;
	
	CancelDialogListener(BrowseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
