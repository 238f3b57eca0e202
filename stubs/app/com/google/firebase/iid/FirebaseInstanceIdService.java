package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's instance-id service, which no registry serves any more. Firebase's
 * backend is not part of this build: a token refresh is delivered as the service's intent
 * (action "com.google.firebase.INSTANCE_ID_EVENT", extra "token"), which the stand-in stores
 * and then reports through onTokenRefresh.
 */
public class FirebaseInstanceIdService extends Service {

    public static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            FirebaseInstanceId.getInstance().token = intent.getStringExtra("token");
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
