/*
 * Posts the Drive upload's status notices, each with a fixed text, through AppUtils under one id.
 */
package com.lorsaria.automovetosdcard.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.lorsaria.automovetosdcard.R;

/**
 * The notices of the Drive upload, all under the id of the service's Drive notice, which they
 * replace and which the service removes when the run finishes.
 */
public class DriveNotifier {

    /**
     * The same id that AppUtils.stopDriveForeground cancels; sharing it makes each notice replace
     * the previous one.
     */
    private static final int ID = 1824;

    private static void show(Context context, int text) {
        // Uses its own channel per package; the notice is not ongoing, is auto-cancelled, and
        // opens the splash screen when tapped.
        AppUtils.showNotification(context, context.getPackageName() + "DRIVE_TRANSFER", "DRIVE_TRANSFER", ID,
                context.getString(R.string.drive_transfer_title), context.getString(text),
                AppUtils.getNotificationIntent(context), false, true);
    }

    public static void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID);
    }

    public static void showResumingUpload(Context context) {
        show(context, R.string.resuming_upload);
    }

    public static void showUploadSuccess(Context context) {
        show(context, R.string.file_copied_to_drive);
    }

    /**
     * Shows the same text as showTransferError.
     */
    public static void showUploadFailed(Context context) {
        show(context, R.string.drive_transfer_failed);
    }

    public static void showAccessDenied(Context context) {
        show(context, R.string.drive_access_denied);
    }

    public static void showFolderError(Context context) {
        show(context, R.string.drive_folder_error);
    }

    public static void updateFolderStatus(Context context) {
        show(context, R.string.drive_transfer_in_progress);
    }

    public static void showTransferError(Context context) {
        show(context, R.string.drive_transfer_failed);
    }
}
