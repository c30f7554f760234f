/*
 * Reads and writes boolean settings in the app's default shared preferences.
 */
package com.solnevik.ghosty.helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default shared preferences.
 */
public class SharedPreferences {

    /**
     * The type is fully qualified because this class takes the platform interface's simple name.
     */
    private final android.content.SharedPreferences mPrefs;

    public SharedPreferences(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
