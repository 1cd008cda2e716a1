/*
 * Integer stream type and channel codes: live, program and the default channel id all equal 1,
 * while playlist and song list both equal 2.
 */
package com.jaldelor.android.libraries;

public final class Defaults {
    public static final Integer STREAM_TYPE_LIVE = 1;
    public static final Integer STREAM_TYPE_PROGRAM = STREAM_TYPE_LIVE;
    public static final Integer DEFAULT_CHANNEL_ID = STREAM_TYPE_LIVE;
    public static final Integer STREAM_TYPE_PLAYLIST = 2;
    public static final Integer STREAM_TYPE_SONG_LIST = STREAM_TYPE_PLAYLIST;
}
