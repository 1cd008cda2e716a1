/*
 * Resets the browse screen's playbar for a channel that is starting to load. If the playbar icon
 * view exists, it loads the default player background through Picasso with the cover transform,
 * fitted and center-cropped. It then passes the event's channel to updateSongInfo with an empty
 * second argument.
 */
package com.jaldelor.android.activities;

import com.jaldelor.android.R;
import com.jaldelor.android.model.ChannelLoadingEvent;
import com.jaldelor.android.libraries.CoverTransform;
import com.squareup.picasso.Picasso;

final class BackgroundLoadTask implements Runnable {

	final ChannelLoadingEvent event;
	final BrowseActivity activity;

	BackgroundLoadTask(BrowseActivity activity, ChannelLoadingEvent event) {
		this.activity = activity;
		this.event = event;
	}

	@Override
	public final void run() {

		if (activity.playbarIcon != null) {

			Picasso.with(activity).load(R.drawable.d_background_player_default)
					.transform(new CoverTransform()).fit().centerCrop()
					.into(activity.playbarIcon);
		}

		activity.updateSongInfo(event.channel, "");
	}
}
