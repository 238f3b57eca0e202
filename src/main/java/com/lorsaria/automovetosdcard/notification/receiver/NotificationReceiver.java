/*
 * Posts the app's notification right away when a network is available. Otherwise it registers a
 * ConnectionReceiver on the application context for connectivity and Wi-Fi state changes, and that
 * receiver posts the notification later.
 */
package com.lorsaria.automovetosdcard.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.application.BaseApplication;
import com.lorsaria.automovetosdcard.utils.AppUtils;

public class NotificationReceiver extends BroadcastReceiver {

    String channelId = null;
    /**
     * Kept so that only one waiting ConnectionReceiver is registered at a time, and so it can be
     * removed once the notification has been shown.
     */
    public ConnectionReceiver connectionReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (((BaseApplication) context.getApplicationContext()).isNetworkAvailable()) {
            channelId = context.getPackageName().concat("ANDROID");
            Intent notificationIntent = AppUtils.getNotificationIntent(context);

            String appName = context.getResources().getString(R.string.app_name);
            String notificationDescription = context.getResources().getString(R.string.notification_description);

            AppUtils.showNotification(context,
                    channelId,
                    ((BaseApplication) context.getApplicationContext()).getNotificationIcon(),
                    appName,
                    notificationDescription,
                    notificationIntent);
            // The notification was just shown, so any waiting receiver is removed to avoid a
            // second post.
            if (connectionReceiver != null) {
                context.unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }
        } else {
            // Retry once connectivity changes
            if (connectionReceiver == null) {
                connectionReceiver = new ConnectionReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                context.getApplicationContext().registerReceiver(connectionReceiver, intentFilter);
            }
        }
    }
}
