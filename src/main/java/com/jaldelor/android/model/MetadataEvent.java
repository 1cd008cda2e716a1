/*
 * Carries a song's title, artist and optional album, and saves title and artist to shared
 * preferences as soon as it is built. The share code (ShareImageTask and ShareDialogClickListener)
 * later reads those saved values back to choose its message text.
 */
package com.jaldelor.android.model;

import android.text.TextUtils;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.libraries.PreferenceUtils;

public final class MetadataEvent {
    public final String title;
    public final String artist;
    public final boolean valid;
    public final String album;

    public MetadataEvent(String songTitle, String songArtist) {
        title = songTitle;
        artist = songArtist;
        // valid is set to true by both constructors, so it is never false.
        valid = true;
        // The two-argument form always leaves album null.
        album = null;
        // Each commit writes synchronously, so building this event does disk work on the calling
        // thread. Null or empty text is stored as "", so a null title leaves
        // K_LAST_PLAYED_SONG_TITLE empty.
        PreferenceUtils.getPrefs(MRCApplication.getContext()).edit()
                .putString("K_LAST_PLAYED_SONG_TITLE", (TextUtils.isEmpty(title)) ? "" : title)
                .commit();
        PreferenceUtils.getPrefs(MRCApplication.getContext()).edit()
                .putString("K_LAST_PLAYED_SONG_ARTIST", (TextUtils.isEmpty(artist)) ? "" : artist)
                .commit();
    }

    public MetadataEvent(String songTitle, String songArtist, String albumName) {
        title = songTitle;
        artist = songArtist;
        valid = true;
        album = albumName;
        PreferenceUtils.getPrefs(MRCApplication.getContext()).edit()
                .putString("K_LAST_PLAYED_SONG_TITLE", (TextUtils.isEmpty(title)) ? "" : title)
                .commit();
        PreferenceUtils.getPrefs(MRCApplication.getContext()).edit()
                .putString("K_LAST_PLAYED_SONG_ARTIST", (TextUtils.isEmpty(artist)) ? "" : artist)
                .commit();
    }

}
