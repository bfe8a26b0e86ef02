/*
 * Wraps two private SharedPreferences files behind typed getters and setters. Each call picks its
 * file through prefs, so every overload without isInStorage goes to the user file. Writes use
 * apply, which updates the in-memory values at once and writes to disk in the background, so a
 * read right after a set sees the new value.
 */
package com.norvatro.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvatro.user.MyApp;

/**
 * Preference access. The short forms use the same file as isInStorage=false; isInStorage=true is
 * a separate application-level file that clear() leaves alone. A null context means the
 * application context.
 */
public class SharedPrefsUtils {
    private static final String PREFS = "norvatro_prefs";
    private static final String STORAGE = "norvatro_storage";

    private static SharedPreferences prefs(Context context, boolean isInStorage) {
        // Any context of the app opens the same named files, so this fallback changes nothing
        // about where values are read or written.
        if (context == null) {
            context = MyApp.getAppContext();
        }
        return context.getSharedPreferences(isInStorage ? STORAGE : PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never saved.
     */
    public static String getStringPreference(Context context, String key) {
        return getStringPreference(context, key, null, false);
    }

    public static String getStringPreference(Context context, String key, String defaultValue, boolean isInStorage) {
        // A key stored with another type, such as an int, makes getString throw
        // ClassCastException.
        return prefs(context, isInStorage).getString(key, defaultValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        setStringPreference(context, key, value, false);
    }

    public static void setStringPreference(Context context, String key, String value, boolean isInStorage) {
        // Putting a null value removes the key, so a later get returns the default.
        prefs(context, isInStorage).edit().putString(key, value).apply();
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        setBooleanPreference(context, key, value, false);
    }

    public static void setBooleanPreference(Context context, String key, boolean value, boolean isInStorage) {
        prefs(context, isInStorage).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue, boolean isInStorage) {
        // A missing key gives defaultValue. There is no short form, so callers always name the
        // file.
        return prefs(context, isInStorage).getBoolean(key, defaultValue);
    }

    public static void setIntegerPreference(Context context, String key, int value) {
        setIntegerPreference(context, key, value, false);
    }

    public static void setIntegerPreference(Context context, String key, int value, boolean isInStorage) {
        prefs(context, isInStorage).edit().putInt(key, value).apply();
    }

    public static int getIntegerPreference(Context context, String key, int defaultValue) {
        return getIntegerPreference(context, key, defaultValue, false);
    }

    public static int getIntegerPreference(Context context, String key, int defaultValue, boolean isInStorage) {
        return prefs(context, isInStorage).getInt(key, defaultValue);
    }

    /**
     * Clears the user preferences (not the application-level storage file).
     */
    public static void clear(Context context) {
        prefs(context, false).edit().clear().apply();
    }
}
