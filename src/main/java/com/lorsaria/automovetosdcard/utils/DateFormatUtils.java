package com.lorsaria.automovetosdcard.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Last-modified times as shown in the file lists.
 */
public class DateFormatUtils {
    public static String format(long millis) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. It uses the
        // device's locale and time zone.
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
