/*
 * Holds the process-wide Application instance and hands out notification ids, the notification
 * icon and the network check.
 */
package com.lorsaria.automovetosdcard.application;

import android.app.Application;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.utils.ConnectionUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application: notification ids and icon, and the network check of the receivers.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private final AtomicInteger notificationId = new AtomicInteger(100);

    @Override
    public void onCreate() {
        super.onCreate();
        // Because instance is set here, getInstance returns null until the framework has run
        // onCreate.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public int getNotificationId() {
        // The counter is atomic, so ids stay unique across threads. It starts at 100, so the first
        // call returns 101 and the next 102.
        return notificationId.incrementAndGet();
    }

    public boolean isNetworkAvailable() {
        return ConnectionUtils.isConnected(this);
    }

    public int getNotificationIcon() {
        return R.drawable.ic_notification;
    }
}
