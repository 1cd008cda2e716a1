/*
 * Constant table of analytics event descriptors, each a two-element String array holding an
 * identifier followed by a readable label. PlaybackController passes SONG_PLAY to the analytics
 * EventBuilder when playback starts. The identifiers are grouped loosely by tens and are not
 * contiguous.
 */
package com.jaldelor.android.analytics;

/**
 * Because this is an interface, every field is implicitly public static final; only the array
 * references are fixed, and their elements can still be assigned by any caller, which changes them
 * for every user.
 */
public interface AnalyticsEvents {

	public static final String[] LOG_IN = { "1", "log in" };
	public static final String[] END_SESSION = { "10", "end session" };
	public static final String[] SPLASH_SCREEN = { "11", "splash screen" };
	public static final String[] MOODS = { "12", "moods" };
	public static final String[] ACTIVITIES = { "13", "activities" };
	public static final String[] SINGLE_SONG_VIEW = { "14", "single song view" };
	public static final String[] SONG_PLAY = { "15", "song play" };
	public static final String[] NO_INTERNET_CONNECTION = { "20",
			"no internet connection" };
	public static final String[] MOOD = { "32", "Mood" };
	public static final String[] ACTIVITY = { "33", "Activity" };
	public static final String[] SCROLL_UP_DOWN = { "34", "scroll down/up" };
	public static final String[] DO_BACK = { "35", "do back" };
	public static final String[] STOP_SONG = { "41", "stop a song" };
	public static final String[] PAUSE_HEADPHONE_REMOVED = { "42",
			"pause by removing headphone" };
	public static final String[] PAUSE_PHONE_CALL = { "43",
			"pause after phone call" };
	public static final String[] RESTART_AFTER_CALL = { "44",
			"restart after a phone call" };
	public static final String[] WECHAT_MESSAGING_BUTTON = { "51",
			"WeChat messaging button" };
	public static final String[] WECHAT_MOMENTS_BUTTON = { "52",
			"WeChat moments button" };
	/**
	 * RATE_DIALOG and RATE_DIALOG_57 share the label "rate dialog" but carry different
	 * identifiers, 53 and 57, so only the first element tells them apart.
	 */
	public static final String[] RATE_DIALOG = { "53", "rate dialog" };
	public static final String[] RATE_YES = { "54", "rate yes" };
	public static final String[] WELBO_BUTTON = { "55", "Welbo button" };
	public static final String[] RATE_DIALOG_57 = { "57", "rate dialog" };
	public static final String[] CLOSE_MINIMIZED_APP = { "61",
			"close minimize app" };
	public static final String[] STOP_MINIMIZED_APP = { "62",
			"stop minimize app" };
	public static final String[] PLAY_MINIMIZED_APP = { "63",
			"play minimize app" };
	public static final String[] NEXT_MINIMIZED_APP = { "65",
			"next minimize app" };
	public static final String[] WECHAT_NOT_INSTALLED = { "71",
			"WeChat not installed" };
	public static final String[] WELBO_NOT_INSTALLED = { "72",
			"Welbo not installed" };

}
