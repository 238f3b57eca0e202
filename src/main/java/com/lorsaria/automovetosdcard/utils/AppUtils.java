/*
 * Posts the app's notifications, reports file sizes, file hashes and free space, and arms the
 * background work that moves files. Both showNotification overloads lead into post, which creates
 * the channel and builds a notice that opens the splash screen when tapped. The automatic and
 * Drive transfers are handed to WorkManager under fixed unique names, so a later call replaces or
 * keeps the earlier work instead of adding to it. The per-rule scheduled requests are queued
 * plainly. restartService reaches the foreground transfer service through ServiceUtils, and
 * scheduleJob arms a one-off JobScheduler job for RestartAutoTransfer.
 */
package com.lorsaria.automovetosdcard.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.application.BaseApplication;
import com.lorsaria.automovetosdcard.datawraper.model.ScheduleTransferModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.datawraper.storage.database.AutoTransferDatabase;
import com.lorsaria.automovetosdcard.fileTransferService.AutoWorkManager;
import com.lorsaria.automovetosdcard.fileTransferService.DriveAutoWorkManager;
import com.lorsaria.automovetosdcard.fileTransferService.RestartAutoTransfer;
import com.lorsaria.automovetosdcard.fileTransferService.ScheduleWorkStart;
import com.lorsaria.automovetosdcard.screens.SplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Notices, storage figures and the scheduling of the automatic, scheduled and Drive transfers.
 */
public class AppUtils {

    /**
     * Unique work name of the periodic Drive upload; scheduleDriveTransfer and
     * cancelScheduledDriveTransfer must use the same name for the cancel to reach the armed work.
     */
    private static final String DRIVE_WORK = "drive_auto_transfer";
    /**
     * Unique work name of the one-off automatic run, so a new request replaces one still waiting
     * or running.
     */
    private static final String AUTO_WORK = "auto_transfer";

    /**
     * Restarts the automatic transfer with the saved SD card tree, origin "automaticallyTransfer",
     * no file list (so the shared selection is emptied), transfer type 1, an empty destination,
     * and a move rather than a copy.
     */
    public static void restartService(Context context) {
        ServiceUtils.startTransferService(context, AppPref.getInstance(context).getValue("treeUri", ""),
                "automaticallyTransfer", null, 1, "", false);
    }

    /**
     * What happens when the service could not go to the foreground: the work it would start is
     * queued directly.
     */
    public static void onForegroundStartFailed(Context context) {
        TransferUtils.handleServiceStartFailure(context);
    }

    public static void showNotification(Context context, String channelId, String channelName, int id, String title,
                                        String text, Intent intent, boolean ongoing, boolean autoCancel) {
        // Uses the app's own small icon; the caller picks the id, so posting again with the same
        // id replaces that notice.
        post(context, channelId, channelName, R.drawable.ic_notification, id, title, text, intent, ongoing, autoCancel);
    }

    public static void showNotification(Context context, String channelId, int icon, String title, String text,
                                        Intent intent) {
        // Takes its id from the application's getNotificationId; when no application instance
        // exists, id 1 is used, so such notices replace one another.
        int id = BaseApplication.getInstance() != null ? BaseApplication.getInstance().getNotificationId() : 1;
        // The notice is not ongoing and is auto-cancelled: it can be swiped away and disappears
        // when tapped.
        post(context, channelId, context.getString(R.string.notification_channel_name), icon, id, title, text, intent,
                false, true);
    }

    private static void post(Context context, String channelId, String channelName, int icon, int id, String title,
                             String text, Intent intent, boolean ongoing, boolean autoCancel) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating a channel whose id already exists updates
        // only its name and keeps the importance the user set, so calling this on every post does
        // not reset the user's channel settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        // BigTextStyle shows a long text in full when the notice is expanded. The notification id
        // doubles as the PendingIntent request code, so notices with different ids keep separate
        // intents, while FLAG_UPDATE_CURRENT refreshes the extras of an intent that has the same
        // id. FLAG_IMMUTABLE is required when targeting Android 12 and up.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }

    /**
     * Opens the app at its start.
     */
    public static Intent getNotificationIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // The intent is fired from a notification, outside any activity, so it needs NEW_TASK;
        // CLEAR_TASK drops the app's existing task so the app starts again from the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Under 1024 bytes the size is printed whole, e.g. 512 → "512 B". Otherwise it is divided by
     * 1024 until it falls below 1024 or reaches TB: 1536 → 1.5 at KB → "1.50 KB", and 5368709120 →
     * "5.00 GB". Past 1024 TB the value keeps growing in TB, e.g. "2048.00 TB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024)
            return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // Starts at -1 because the first division already reaches KB; a size of at least 1024
        // forces at least one pass, so unit is never read as -1.
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionUtils.isConnected(context);
    }

    /**
     * Free Drive space under which the low-space notice is shown: 100 MB.
     */
    public static long getLowDriveSpaceLimit() {
        // In bytes: 100 × 1024 × 1024 = 104,857,600.
        return 100L * 1024 * 1024;
    }

    /**
     * Hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String getFileMd5(File file) {
        if (file == null)
            return null;
        // try-with-resources closes the stream on both the success path and the error path.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 64 KB at a time, so memory use does not grow with the file size.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1)
                digest.update(buffer, 0, read);
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters;
            // %02x keeps leading zeros, e.g. byte 0x0a → "0a".
            for (byte b : digest.digest())
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file, an unreadable file or a directory ends here as null, the same as a
            // null argument, so callers cannot tell these cases apart.
            return null;
        }
    }

    public static String getSdCardRoot(Context context) {
        // Empty string when no SD card path has been saved.
        return AppPref.getInstance(context).getValue("sdcardPath", "");
    }

    public static long getAvailableSpace(String path) {
        // Bytes free to the app on the filesystem that holds the path; StatFs needs a path that
        // exists.
        return new StatFs(path).getAvailableBytes();
    }

    /**
     * Free part of the phone storage, in percent.
     */
    public static int getAvailableStoragePercent(Context context) {
        // Measures the primary shared storage volume.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long total = stat.getTotalBytes();
        // Multiplies before dividing so that integer division keeps the percentage, e.g. 16 GB
        // free of 64 GB gives 25. A zero total returns 0 instead of dividing by zero.
        return total <= 0 ? 0 : (int) (stat.getAvailableBytes() * 100 / total);
    }

    /**
     * Whether the SD card is written through the storage access framework (Android 5 and up).
     */
    public static boolean shouldUseTreeUri() {
        // KITKAT is API 19, so this is true for any API level above 19.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    public static void stopDriveForeground(Service service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1824 is the same id DriveNotifier posts its Drive notices under, so this removes the
        // current Drive notice.
        manager.cancel(1824);
    }

    /**
     * Runs the automatic transfer rules now, through {@link AutoWorkManager}.
     */
    public static void startAutoTransfer(Context context) {
        // REPLACE cancels any AutoWorkManager run still queued or running under this name before
        // the new one is enqueued.
        WorkManager.getInstance(context).enqueueUniqueWork(AUTO_WORK, ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(AutoWorkManager.class).build());
    }

    /**
     * Sets up each scheduled rule's daily run, through {@link ScheduleWorkStart}.
     */
    public static void startScheduledTransfer(Context context) {
        // Reads the scheduled rules from the database on the calling thread; an empty list queues
        // nothing.
        List<ScheduleTransferModel> rules = AutoTransferDatabase.getAppDatabase(context).daoAutoTransfer()
                .getScheduleTransferData();
        for (ScheduleTransferModel rule : rules) {
            // Each rule gets its own ScheduleWorkStart request, carrying only the rule id under
            // AppConstants.scheduleKey. These are plain enqueues, so every call adds one more
            // request per rule.
            WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(ScheduleWorkStart.class)
                    .setInputData(new Data.Builder().putInt(AppConstants.scheduleKey, rule.getId()).build()).build());
        }
    }

    /**
     * Arms the next automatic Drive upload after "intervalForDriveAuto" minutes, when Drive
     * auto transfer is on.
     */
    public static void scheduleDriveTransfer(Context context) {
        AppPref pref = AppPref.getInstance(context);
        // Nothing is armed while Drive auto transfer is off.
        if (!pref.getValue("driveAutoTransfer", false))
            return;
        // The first value of drive_auto_intervals is the default when no interval has been chosen.
        int interval = pref.getValue("intervalForDriveAuto",
                context.getResources().getIntArray(R.array.drive_auto_intervals)[0]);
        // KEEP leaves an already armed Drive work untouched, so a new interval only takes effect
        // after cancelScheduledDriveTransfer. WorkManager raises periods under 15 minutes to 15.
        // The initial delay equal to the interval stops the first upload from running at once.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(DRIVE_WORK, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(DriveAutoWorkManager.class, interval, TimeUnit.MINUTES)
                        .setInitialDelay(interval, TimeUnit.MINUTES).build());
    }

    public static void cancelScheduledDriveTransfer(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(DRIVE_WORK);
    }

    /**
     * Arms {@link RestartAutoTransfer} to run after the given number of minutes.
     */
    public static void scheduleJob(Context context, int minutes) {
        // Job id 1 is fixed, so scheduling again replaces any pending job of this app that has
        // that id.
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job runs no sooner than the given minutes and is forced by minutes + 1, e.g. 5 →
        // between 5 and 6 minutes from now. It is not persisted, so a reboot drops it.
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, RestartAutoTransfer.class))
                .setMinimumLatency(TimeUnit.MINUTES.toMillis(minutes))
                .setOverrideDeadline(TimeUnit.MINUTES.toMillis(minutes + 1))
                .setPersisted(false).build());
    }
}
