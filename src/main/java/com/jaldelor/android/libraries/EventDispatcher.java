package com.jaldelor.android.libraries;

import android.text.TextUtils;

import com.jaldelor.android.model.MetadataEvent;

public final class EventDispatcher {
    /**
     * Sends a METADATA event with the provided parameters
     *
     * @param artist    The song artist
     * @param songTitle The song title
     */
    public static void sendEvent(final String artist, final String songTitle) {
        String artistCopy = artist;
        String songTitleCopy = songTitle;

        // A null, empty or literal "null" value in any case becomes "". Because isEmpty runs
        // first, equalsIgnoreCase is never called on null.
        if (TextUtils.isEmpty(artist) || artist.equalsIgnoreCase("null"))
            artistCopy = "";
        if (TextUtils.isEmpty(songTitle) || songTitle.equalsIgnoreCase("null"))
            songTitleCopy = "";

        // Trimming after the replacement means a whitespace-only value is sent as "".
        artistCopy = artistCopy.trim();
        songTitleCopy = songTitleCopy.trim();

        // The event is dropped when MediaUtils.containsAdvert flags the pair.
        if (!MediaUtils.containsAdvert(artistCopy, songTitleCopy)) {
            EventBus.getInstance().post(new MetadataEvent(songTitleCopy, artistCopy));
        }
    }

    /**
     * Sends a METADATA event with the provided parameters
     *
     * @param artist    The song artist
     * @param songTitle The song title
     * @param album     The song album
     */
    public static void sendEvent(final String artist, final String songTitle, final String album) {
        String artistCopy = artist;
        String songTitleCopy = songTitle;

        // Same normalisation as the two-argument form; the album is passed on unchanged and may be
        // null.
        if (TextUtils.isEmpty(artist) || artist.equalsIgnoreCase("null"))
            artistCopy = "";
        if (TextUtils.isEmpty(songTitle) || songTitle.equalsIgnoreCase("null"))
            songTitleCopy = "";

        artistCopy = artistCopy.trim();
        songTitleCopy = songTitleCopy.trim();

        if (!MediaUtils.containsAdvert(artistCopy, songTitleCopy)) {

            EventBus.getInstance().post(new MetadataEvent(songTitleCopy, artistCopy, album));
        }
    }
}
