/*
 * Waits for a connectivity broadcast and posts the app's notification once the network is
 * available, then unregisters itself from the application context, so it posts at most once per
 * registration.
 */
package com.lorsaria.automovetosdcard.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.application.BaseApplication;
import com.lorsaria.automovetosdcard.utils.AppUtils;

public class ConnectionReceiver extends BroadcastReceiver {

    String channelId = null;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // If the network is still down it does nothing and stays registered for the next change.
        if (((BaseApplication) context.getApplicationContext()).isNetworkAvailable()) {
            // The channel id is the package name with "ANDROID" appended, the same value
            // NotificationReceiver uses.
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
            context.getApplicationContext().unregisterReceiver(this);
        }
    }


}
