/*
 * Opens ChannelActivity in now-playing mode when the banner is tapped, rebuilding the launch from
 * state kept elsewhere. The last played stream and its type come from shared preferences, and the
 * title and artist come from fields the browse activity holds.
 */
package com.jaldelor.android.activities;

import android.content.Intent;
import android.view.View;

import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;

final class BannerClickListener implements View.OnClickListener {

	final BrowseActivity activity;
	final String color;

	BannerClickListener(BrowseActivity activity, String color) {
		this.activity = activity;
		this.color = color;
	}

	@Override
	public final void onClick(View v) {
		// Missing preferences fall back to an empty stream and type 0, so the channel screen still
		// opens with those defaults.
		String lastStream = PreferenceUtils.getPrefs(activity).getString(
				"LAST_PLAYED_STREAM", "");
		int lastStreamType = PreferenceUtils.getPrefs(activity).getInt(
				"K_LAST_STREAM_TYPE", 0);
		// The channel color passed to the constructor goes in the stream URL extra, next to the
		// stored last stream.
		Intent i = new Intent(activity, ChannelActivity.class)
				.putExtra(IntentKeys.EXTRA_NOW_PLAYING, true)
				.putExtra(".EXTRA_FROM_BANNER", true)
				.putExtra(IntentKeys.EXTRA_TITLE, activity.title)
				.putExtra(IntentKeys.EXTRA_STREAM_TYPE, lastStreamType)
				.putExtra(IntentKeys.EXTRA_SONG_ARTIST, activity.artist)
				.putExtra(IntentKeys.EXTRA_LAST_PLAYED_STREAM, lastStream)
				.putExtra(IntentKeys.EXTRA_STREAM_URL, color);
		activity.startActivity(i);
	}
}
