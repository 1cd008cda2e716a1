/*
 * Picasso target for the channel cover. On success the bitmap is set immediately and the view's
 * alpha is animated from 1 to 0.5 over 250 ms; CoverFadeListener finishes the sequence when that
 * animation ends. The failure and prepare callbacks do nothing, so a failed load keeps the image
 * already shown.
 */
package com.jaldelor.android.activities;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that shows a new bitmap and fades the cover out and back in.
 */
final class CoverImageTarget implements Target {

	final ImageView imageView;
	final ChannelActivity activity;
	/**
	 * Read by CoverFadeListener and stored as the last cover image once the fade-out ends.
	 */
	String coverUrl = "";

	public CoverImageTarget(ChannelActivity activity, ImageView imageView,
			String coverUrl) {
		this.activity = activity;
		this.imageView = imageView;
		this.coverUrl = coverUrl;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		imageView.setImageBitmap(bitmap);
		final ObjectAnimator animation = ObjectAnimator.ofFloat(imageView,
				"alpha", 1f, 0.5f);
		animation.setDuration(250);
		animation.start();
		animation.addListener(new CoverFadeListener(this, animation));
	}

	@Override
	public final void onBitmapFailed(Drawable errorDrawable) {
	}

	@Override
	public final void onPrepareLoad(Drawable placeHolderDrawable) {
	}
}
