package com.jaldelor.android.libraries;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.jaldelor.android.callbacks.playlist.PlaylistCallback;

/**
 * Holds the flat list of stream URLs gathered by the fetch task and hands them out one at a time
 * through the callback.
 */
public final class PlaylistLoader {

    private final PlaylistCallback callback;
    private ExecutorService executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(15));
    ArrayList<String> playlist = new ArrayList<>();
    int position = 0;

    public PlaylistLoader(String url, PlaylistCallback callback) {
        this.callback = callback;
        // Fetching starts at construction; the first entry reaches the callback only after every
        // source has been read.
        new PlaylistFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Moves the internal pointer to the next playlist entry and passes it to the callback,
     * together with the number of entries left. The entry is null past the end of the list.
     */
    public final void advance() {
        String streamUrl = null;
        int size = playlist.size();
        if (position < size) {
            streamUrl = playlist.get(position);
        }
        // Position grows even past the end, so remaining goes negative once the list is exhausted;
        // with 2 entries, the third call reports null and -1.
        position++;
        if (callback != null) {
            callback.onTrackLoaded(streamUrl, size - position);
        }
    }
}
