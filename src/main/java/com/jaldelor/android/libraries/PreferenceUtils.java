/*
 * Static helpers over the app's default SharedPreferences, which are cached after the first
 * lookup. When a typed read throws ClassCastException, the getters read the value as a string and
 * parse it. Writers commit synchronously, and putInt and putBoolean catch
 * ConcurrentModificationException.
 */
package com.jaldelor.android.libraries;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ConcurrentModificationException;

/**
 * Reads and writes to the default shared preferences of the application.
 */
@SuppressWarnings("ConstantConditions")
public final class PreferenceUtils {

    /**
     * Cached on the first call; later calls return it whatever context they pass.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls create only one cached instance.
     */
    public static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs;
    }


    public static String getLastChannel(Context context) {
        // Returns "" when nothing is stored under K_LAST_CHANNEL.
        return getString(context, "K_LAST_CHANNEL", "");
    }

    /**
     * Convenience method for preference syntax
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * Convenience method for preference syntax
     */
    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously, and its boolean result is discarded.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Convenience method for preference syntax
     */
    public static Integer getInteger(Context context, String key, int def) {
        try {
            return getPrefs(context).getInt(key, def);
        } catch (ClassCastException cce) {
            // Reached only when the key exists with a non-int type: a stored string "5" returns 5,
            // while a non-numeric string makes Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(getPrefs(context).getString(key, String.valueOf(def)));
        }
    }

    /**
     * Convenience method for preference syntax
     */
    public static Long getLong(Context context, String key, long def) {
        try {
            return getPrefs(context).getLong(key, def);
        } catch (ClassCastException cce) {
            // The same string fallback as getInteger, parsed with Long.valueOf.
            return Long.valueOf(getPrefs(context).getString(key, String.valueOf(def)));
        }
    }

    /**
     * Convenience method for preference syntax
     */
    public static void putInt(Context context, String key, Integer value) {
        // The value is unboxed, so a null Integer throws NullPointerException; a
        // ConcurrentModificationException is caught and ignored.
        try {
            getPrefs(context).edit().putInt(key, value).commit();
        } catch (ConcurrentModificationException cme) {
            ;
        }
    }

    /**
     * Convenience method for preference syntax
     */
    public static void putLong(Context context, String key, Long value) {
        // Unlike putInt, nothing is caught here, and a null Long throws NullPointerException on
        // unboxing.
        getPrefs(context).edit().putLong(key, value).commit();
    }

    /**
     * Convenience method for preference syntax
     *
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        try {
            getPrefs(context).edit().putBoolean(key, value).commit();
        } catch (ConcurrentModificationException cme) {
            ;
        }
    }

    /**
     * Convenience method for preference syntax
     */
    public static Boolean getBoolean(Context context, String key) {
        Boolean value;
        try {
            value = getPrefs(context).getBoolean(key, false);
        } catch (ClassCastException cce) {
            String stringval = getPrefs(context).getString(key, "false");
            // Example: a stored "yes" or "1" gives true, and "0" or "no" gives false;
            // Boolean.valueOf already accepts "true" in any case.
            value = "1".equals(stringval) || "yes".equalsIgnoreCase(stringval) || "true".equalsIgnoreCase(stringval) || Boolean.valueOf(stringval)
                    ? Boolean.TRUE : Boolean.FALSE;
        }

        return value;
    }
}
