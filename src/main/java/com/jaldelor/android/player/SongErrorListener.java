/*
 * Error side of the song list request: a failure only writes an error log line, so the service
 * playlist is not changed and nothing is retried.
 */
package com.jaldelor.android.player;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SongErrorListener implements Response.ErrorListener {
	final AudioServiceConnection owner;

	SongErrorListener(AudioServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Log.e("rowan", "onErrorResponse ");
	}

}
