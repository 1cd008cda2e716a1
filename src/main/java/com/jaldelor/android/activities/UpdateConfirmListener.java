package com.jaldelor.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the update dialog: opens the app's page in the market.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final BrowseActivity activity;

	UpdateConfirmListener(BrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Opens the market page for this app's own package name, so it follows the application id
		// without edits.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
