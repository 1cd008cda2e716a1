package com.jaldelor.android.activities;

import com.android.volley.Response;
import com.jaldelor.android.callbacks.ChannelCallback;
import com.jaldelor.android.player.PlaybackController;
import com.jaldelor.android.views.CoverFrame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the channel's cover image list into the cover frame, or clears the cover when the list is
 * empty or unreadable.
 */
final class ImagesResponseListener implements Response.Listener<JSONObject> {

	final ChannelActivity activity;
	final ChannelCallback callback;

	ImagesResponseListener(ChannelActivity activity) {
		this.activity = activity;
		callback = null;
	}

	@Override
	public final void onResponse(JSONObject response) {
		boolean hasImages = false;
		try {
			// URLs and mode are reset before parsing, so a JSON error leaves an empty list rather
			// than old entries.
			activity.imageUrls = new ArrayList<String>();
			activity.mode = 0;
			JSONArray imagesArray = response.getJSONArray("images");
			if (imagesArray.length() > 0) {
				hasImages = true;
				for (int i = 0; i < imagesArray.length(); i++) {
					// Each entry must be a string; any other type throws ClassCastException, which
					// the JSONException handler does not catch.
					activity.imageUrls.add((String) imagesArray.get(i));
				}

				if (activity.imageUrls.size() >= 0) {
					PlaybackController controller = activity.playbackController;
					List<String> urls = activity.imageUrls;
					if (controller.coverFrame != null) {
						CoverFrame frame = controller.coverFrame;
						frame.imageUrls = urls;
						// Covers always restart from the first image when a new list arrives.
						frame.imageIndex = 0;
						if (urls != null && urls.size() > 0) {
							frame.loadCover(urls.get(frame.imageIndex));
						} else {
							frame.loadCover("");
						}
					}
				} else {
					activity.playbackController.scheduleCoverClear();
				}
			} else {
				// With no images, the clear runs 500 ms later through scheduleCoverClear.
				activity.playbackController.scheduleCoverClear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.playbackController.scheduleCoverClear();
		}

		if (callback != null)
			Boolean.valueOf(hasImages);
	}
}
