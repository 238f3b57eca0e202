/*
 * Writes debug-level log lines; a null message is logged as "null".
 */
package com.lorsaria.automovetosdcard.utils.logging;

import android.util.Log;

/**
 * The app's debug log.
 */
public class AppLog {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
