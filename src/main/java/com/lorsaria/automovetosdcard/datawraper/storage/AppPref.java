/*
 * Wraps the private "app_pref" SharedPreferences file in a singleton with typed getValue and
 * setValue overloads. Each getter returns the default when the key is absent.
 */
package com.lorsaria.automovetosdcard.datawraper.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class AppPref {

    private static AppPref instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private AppPref(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public static synchronized AppPref getInstance(Context context) {
        // The singleton is rebuilt whenever the caller's application context differs from the
        // stored one, so the preferences always belong to the current application context.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AppPref(context);
        }
        return instance;
    }

    public String getValue(String key, String defaultValue) {
        // Reading a key that was written under another type makes the typed getter throw
        // ClassCastException, so each key must keep one type.
        return preferences.getString(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getValue already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
