/*
 * Loads the notification cover on a background thread with Picasso, sized square to the
 * notification cover dimension, and hands it to the service on the main thread. An empty or null
 * URL loads the default player background instead, without the CoverTransform. The bitmap is
 * applied only if one was obtained and the service is still in the foreground.
 */
package com.jaldelor.android.services;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jaldelor.android.R;
import com.jaldelor.android.libraries.CoverTransform;
import com.squareup.picasso.Picasso;

import java.io.IOException;

final class CoverArtTask extends AsyncTask {

    final AudioService service;

    CoverArtTask(AudioService service) {
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadCover((String) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap cover = (Bitmap) result;
        super.onPostExecute(cover);
        if (service.foreground) {
            if (cover != null) {
                service.setCoverBitmap(cover);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private Bitmap loadCover(String... params) {
        // getDimension returns pixels as a float; the cast truncates, e.g. 64.5 gives 64.
        int size = (int) service.getResources().getDimension(R.dimen.notification_cover_size);
        long delay = 100;
        Bitmap bitmap = null;
        // Up to three attempts, sleeping 100, 200 and then 400 ms after each failure, so three
        // failures cost about 700 ms and return null.
        for (int i = 0; i < 3; i++) {
            try {
                if (!TextUtils.isEmpty(params[0])) {
                    bitmap = Picasso.with(service.getApplicationContext())
                            .load(params[0]).transform(new CoverTransform()).centerCrop().resize(size, size).get();
                } else {
                    bitmap = Picasso.with(service.getApplicationContext())
                            .load(R.drawable.d_background_player_default).centerCrop().resize(size, size).get();
                }
                break;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    Thread.sleep(delay);
                    delay = delay * 2;
                } catch (InterruptedException interrupted) {
                    // An interrupted sleep is printed and the next attempt starts at once, with
                    // the delay left undoubled.
                    interrupted.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
