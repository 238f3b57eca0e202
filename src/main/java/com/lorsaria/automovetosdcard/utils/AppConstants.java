package com.lorsaria.automovetosdcard.utils;

/**
 * Keys shared between the screens and the transfer workers.
 */
public class AppConstants {
    /**
     * Input key of the scheduled-transfer workers: the id of the scheduled rule.
     */
    public static final String scheduleKey = "scheduleId";
}
