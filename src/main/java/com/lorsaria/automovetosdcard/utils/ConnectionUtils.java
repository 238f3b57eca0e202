/*
 * Reports, from the active network, whether the device is online and whether that link is Wi-Fi.
 */
package com.lorsaria.automovetosdcard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class ConnectionUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // False on mobile data or Ethernet even when the device is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the system service is missing or no network is active; both public checks then
        // return false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
