/*
 * A JobService that, when the job runs, shows an ongoing foreground notification and starts the
 * automatic transfer if the isTransfer flag is saved. In every case it then calls
 * AppUtils.startScheduledTransfer and AppUtils.scheduleJob. All of this is started synchronously
 * inside onStartJob, which returns false at once. Both notification helpers use the same channel
 * id, the package name followed by "ANDROID", and both post under notification id 1.
 */
package com.lorsaria.automovetosdcard.fileTransferService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.screens.SplashActivity;
import com.lorsaria.automovetosdcard.utils.AppUtils;

public class RestartAutoTransfer extends JobService {

    /**
     * Only startForegroundNotification assigns these fields; buildNotification declares locals
     * with the same names and leaves the fields untouched.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        AppPref appPref = AppPref.getInstance(getApplicationContext());
        boolean isAutoTransfer = appPref.getValue("isTransfer", false);
        // The notification is started before the transfer call, so the service is already in the
        // foreground while that call runs.
        if (isAutoTransfer) {
            startForegroundNotification(getApplicationContext());
            AppUtils.startAutoTransfer(getApplicationContext());

        }
        // These two calls run whether or not isTransfer is set, so a run with the flag off still
        // reaches them.
        scheduleNextTransfer();
        AppUtils.scheduleJob(getApplicationContext(),1);
        // All of the work above is done by now, so false tells the system the job is finished
        // and frees its wake lock.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule the job if it is stopped before it
        // finishes.
        return true;
    }

    /**
     * Schedule the next transfer
     */
    private void scheduleNextTransfer() {
        AppUtils.startScheduledTransfer(getApplicationContext());
    }

    /**
     * Build Notification
     *
     * @param context {@link Context}
     */
    private void startForegroundNotification(Context context) {
        // Notification channels exist only from API 26, so older versions skip this block.
        // Creating a channel that already exists with the same id does not add a duplicate.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName() + "ANDROID", getString(R.string.scheduled_notification),
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, context.getPackageName() + "ANDROID");
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setShowWhen(true);
        notificationBuilder.setContentTitle(getString(R.string.file_auto_transfer));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        notificationBuilder.setVibrate(new long[]{0L});
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        // An indeterminate progress bar: the notification only shows that work is under way.
        notificationBuilder.setProgress(100, 0, true);
        Intent mainIntent = new Intent(this, SplashActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later. With request code 0
        // and the same Intent, both helpers resolve to the same PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Posted under id 1. The startForeground call below uses the same id, so the notification
        // from buildNotification, which has no progress bar, replaces this one on screen.
        notificationManager.notify(1, notificationBuilder.build());

        startForeground(1, buildNotification(getApplicationContext()));
    }

    /**
     * Builds the notification handed to startForeground. It has the same channel, title, icon,
     * lights, vibration and tap action as above, but it has no setOngoing, setOnlyAlertOnce or
     * progress bar.
     */
    private Notification buildNotification(Context context) {
        NotificationManager notificationManager;
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(context.getPackageName() + "ANDROID", getString(R.string.scheduled_notification),
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(false);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
        notificationBuilder = new NotificationCompat.Builder(this, context.getPackageName() + "ANDROID");
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setShowWhen(true);
        notificationBuilder.setContentTitle(getString(R.string.file_auto_transfer));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        notificationBuilder.setVibrate(new long[]{0L});
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        Intent mainIntent = new Intent(this, SplashActivity.class);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return notificationBuilder.build();
    }
}
