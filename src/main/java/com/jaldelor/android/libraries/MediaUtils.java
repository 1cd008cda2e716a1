/*
 * Static helpers used around playback: Android version checks, turning a path or URI string into a
 * Uri, closing streams while printing their IOExceptions, saving a bitmap as a JPEG, checking for
 * a connected network, and spotting advert metadata. The methods keep no state, and saveBitmap is
 * the only one that calls another, closing its stream through closeQuietly.
 */
package com.jaldelor.android.libraries;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.util.ArrayList;

public final class MediaUtils {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static Uri toUri(String uri) {
        if (uri.startsWith("/") || uri.startsWith("file:")) {
            return Uri.fromFile(new File(uri.replace("file://", "")));
        }
        return Uri.parse(uri);
    }

    /**
     * Flushes (if Flushable) and closes each non-null stream, printing any IOException.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (int i = 0, n = closeables.length; i < n; i++) {
            Closeable c = closeables[i];
            if (c != null) {
                try {
                    if (c instanceof Flushable) {
                        ((Flushable) c).flush();
                    }
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File saveBitmap(Context ctx, Bitmap b, String picName) {
        FileOutputStream fos = null;
        try {
            if (b != null) {
                boolean available;
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    // External storage is at least readable
                    available = true;
                } else {
                    // Fall back to the app's internal files directory
                    available = false;
                }

                File folder;
                // Read-only external storage passes the first check but not this one, so it also
                // falls back to internal storage.
                if (available && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    folder = new File(Environment.getExternalStorageDirectory(), "MEDIA");
                } else {
                    folder = new File(ctx.getFilesDir(), "MEDIA");
                }

                // The result of mkdir is not checked, and an existing folder is reused.
                folder.mkdir();
                // A file with the same name is overwritten, since createNewFile leaves an existing
                // file alone and the stream truncates it.
                File file = new File(folder, picName + ".jpg");

                try {
                    file.createNewFile();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The whole JPEG, at quality 80, is built in memory and then written to the
                    // file in one call.
                    b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    byte[] filecontent = bos.toByteArray();
                    fos = new FileOutputStream(file);
                    fos.write(filecontent);
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write failure the partial file is removed and null is returned.
                    file.delete();
                }
            }
            return null;
        } finally {
            // Runs after the return value is fixed, so a flush or close error is only printed and
            // the file is still returned; fos is null when nothing was opened, and closeQuietly
            // skips it.
            closeQuietly(fos);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Case-insensitive substring test of the trimmed artist and track against four fixed markers;
     * e.g. a track "Advert: Sale" lowercases to "advert: sale", which contains "advert:", so the
     * result is true.
     */
    public static boolean containsAdvert(String artist, String track) {
        String artistTrim = artist.trim().toLowerCase();
        String trackTrim = track.trim().toLowerCase();
        ArrayList<String> adverts = new ArrayList<>();
        adverts.add("Targetspot");
        adverts.add("http://www.181.fm");
        adverts.add("more music soon");
        adverts.add("Advert:");
        for (String advert : adverts) {
            String lowerCaseAdvert = advert.toLowerCase();
            if (artistTrim.contains(lowerCaseAdvert) || trackTrim.contains(lowerCaseAdvert)) {
                return true;
            }
        }
        return false;
    }
}
