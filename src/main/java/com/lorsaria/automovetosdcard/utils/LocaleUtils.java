/*
 * Reads the chosen app language and builds a context whose resources use it.
 */
package com.lorsaria.automovetosdcard.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;

import java.util.Locale;

/**
 * The language the app's notices are written in.
 */
public class LocaleUtils {

    public static String getLanguage(Context context) {
        // Falls back to the device language code, e.g. "en", when none is saved.
        return AppPref.getInstance(context).getValue("currentLanguage", Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {
        // Works on a copy, so the given context's configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
