package com.jaldelor.android.models;

/**
 * One entry of a song list: stream address, title, artist and cover image address.
 */
public final class Track {
    public final String url;
    public final String title;
    public final String artist;
    public final String coverUrl;

    /**
     * All fields are final, so a Track never changes after this. No value is checked for null or
     * empty.
     */
    public Track(String url, String title, String artist, String coverUrl) {
        this.url = url;
        this.title = title;
        this.artist = artist;
        this.coverUrl = coverUrl;
    }
}
