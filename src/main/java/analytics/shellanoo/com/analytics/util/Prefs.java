/*
 * Thin static wrapper over the app's default SharedPreferences, which it caches on first use,
 * taken from the application context rather than the passed Context. Writes go through apply, so
 * they are saved asynchronously.
 */
package analytics.shellanoo.com.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Prefs
{
	private static SharedPreferences prefs;

	public static SharedPreferences getPrefs(Context context)
	{
		if (prefs == null)
		{
			prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		}
		return prefs;
	}

	public static String getString(Context context, String key, String defValue)
	{
		return getPrefs(context).getString(key, defValue);
	}

	/**
	 * A missing key gives 0. A value stored as a string, such as "5", triggers the
	 * ClassCastException branch and is parsed to 5; a non-numeric string throws
	 * NumberFormatException.
	 */
	public static Integer getInt(Context context, String key)
	{
		Integer val;
		try
		{
			val = getPrefs(context).getInt(key, 0);
		}
		catch (ClassCastException ex)
		{
			val = Integer.valueOf(Prefs.getPrefs(context).getString(key, "0"));
		}
		return val;
	}

	/**
	 * Same fallback as getInt, for long values.
	 */
	public static Long getLong(Context context, String key)
	{
		Long val;
		try
		{
			val = getPrefs(context).getLong(key, 0L);
		}
		catch (ClassCastException ex)
		{
			val = Long.valueOf(Prefs.getPrefs(context).getString(key, "0"));
		}
		return val;
	}

	public static void putString(Context context, String key, String value)
	{
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static void putLong(Context context, String key, Long value)
	{
		getPrefs(context).edit().putLong(key, value).apply();
	}

	/**
	 * Two separate apply calls, so the id and its time are stored as two edits.
	 */
	public static void setLastSessionEvent(Context context, String eventId)
	{
		putString(context, "k_last_session_event", eventId);
		putLong(context, "k_last_session_event_time", System.currentTimeMillis());
	}
}
