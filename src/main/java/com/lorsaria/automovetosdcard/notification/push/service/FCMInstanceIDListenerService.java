/*
 * Logs the current Firebase Instance ID token each time Firebase reports that the token has been
 * refreshed.
 */
package com.lorsaria.automovetosdcard.notification.push.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {

    public FCMInstanceIDListenerService() {
    }

    @Override
    public void onTokenRefresh() {
        // Any exception from fetching or logging the token is caught and printed, so the refresh
        // callback returns normally.
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.e("FCM Token", refreshedToken);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
