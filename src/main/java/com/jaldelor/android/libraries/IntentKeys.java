/*
 * String keys for intent actions and extras, each made by appending a suffix to the application's
 * package name, so every key carries the app's prefix. For a package name p, ACTION_PAUSE is p
 * followed by ".ACTION_PAUSE", and the other keys follow the same pattern.
 */
package com.jaldelor.android.libraries;

import com.jaldelor.android.MRCApplication;

public final class IntentKeys {

    /**
     * Static fields are initialized in textual order, so this field has to stay above the keys; it
     * runs when IntentKeys is first used, and MRCApplication.getContext() must return a context by
     * then.
     */
    private static final String packageName = MRCApplication.getContext().getPackageName();

    public static final String EXTRA_ERROR_ACTION = packageName + ".EXTRA_ERROR_ACTION";

    public static final String ACTION_PAUSE = packageName + ".ACTION_PAUSE";

    /**
     * The value ends in .ACTION_RESUME, not .ACTION_PLAY; receivers match on the string, so
     * renaming the field does not change it.
     */
    public static final String ACTION_PLAY = packageName + ".ACTION_RESUME";

    public static final String ACTION_NEXT = packageName + ".ACTION_NEXT";

    public static final String ACTION_ERROR = packageName + ".ACTION_ERROR";

    public static final String ACTION_AUTH_ERROR = packageName + ".ACTION_AUTH_ERROR";

    public static final String ACTION_REQUEST_AUDIO_STATE = packageName + ".ACTION_REQUEST_AUDIO_STATE";

    /**
     * The value ends in .ACTION_TERMINATE rather than .ACTION_CLOSE.
     */
    public static final String ACTION_CLOSE = packageName + ".ACTION_TERMINATE";

    public static final String EXTRA_WITH_ANIMATIONS = packageName + ".EXTRA_WITH_ANIMATIONS";

    public static final String EXTRA_FROM_NOTIFICATION = packageName + ".EXTRA_FROM_NOTIFICATION";

    public static final String EXTRA_IS_ALIVE = packageName + ".EXTRA_IS_ALIVE";

    public static final String ACTION_PING_ACTIVITIES = packageName + ".ACTION_PING_ACTIVITIES";

    public static final String EXTRA_STREAM_URL = packageName + ".EXTRA_STREAM_URL";

    public static final String EXTRA_COLOR = packageName + ".EXTRA_COLOR";

    public static final String EXTRA_NOW_PLAYING = packageName + ".EXTRA_NOW_PLAYING";

    public static final String EXTRA_TITLE = packageName + ".EXTRA_TITLE";

    public static final String EXTRA_SONG_TITLE = packageName + ".EXTRA_SONG_TITLE";

    public static final String EXTRA_SONG_ARTIST = packageName + ".EXTRA_SONG_ARTIST";

    public static final String IMAGE_PATH = packageName + ".IMAGE_PATH";

    /**
     * The value ends in .EXTRA_PAGE_SELECTED, unlike the field name.
     */
    public static final String BROWSE_MODE = packageName + ".EXTRA_PAGE_SELECTED";

    public static final String EXTRA_DIALOG_PADDING_TOP = packageName + ".EXTRA_DIALOG_PADDING_TOP";

    public static final String ACTION_NEW_CHANNEL = packageName + ".ACTION_NEW_CHANNEL";

    public static final String EXTRA_STREAM_TYPE = packageName + ".EXTRA_STREAM_TYPE";

    public static final String EXTRA_CHANNEL_ID = packageName + ".EXTRA_CHANNEL_ID";

    public static final String ACTION_STOP = packageName + ".ACTION_STOP";

    public static final String EXTRA_CHANNEL_TITLE = packageName + ".EXTRA_CHANNEL_TITLE";

    public static final String EXTRA_LAST_PLAYED_STREAM = packageName + ".EXTRA_LAST_PLAYED_STREAM";
}
