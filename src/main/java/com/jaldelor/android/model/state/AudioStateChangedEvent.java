/*
 * Reports a playing flag, with optional song title and artist. The flag is boxed into a Boolean,
 * but the constructors never leave it null, and valid is always true.
 */
package com.jaldelor.android.model.state;

public final class AudioStateChangedEvent {
    public final Boolean playing;
    public final boolean valid;
    public String title;
    public String artist;

    public AudioStateChangedEvent(boolean isPlaying, String songTitle, String songArtist) {
        playing = isPlaying;
        valid = true;
        title = songTitle;
        artist = songArtist;
    }

    /**
     * Title and artist stay null in this form.
     */
    public AudioStateChangedEvent(boolean isPlaying) {
        playing = isPlaying;
        valid = true;
    }
}
