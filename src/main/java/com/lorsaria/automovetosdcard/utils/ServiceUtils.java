/*
 * Starts the foreground file transfer service, passing the file list through shared state and the
 * other settings as intent extras, and checks whether a service class is running.
 */
package com.lorsaria.automovetosdcard.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.lorsaria.automovetosdcard.fileTransferService.FileListenerService;

import java.io.File;
import java.util.List;

/**
 * Starts the transfer service.
 */
public class ServiceUtils {

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares class names; from Android 8 this list holds only the app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Starts {@link FileListenerService} in the foreground; the files (may be null) go through
     * {@link TransferState#selectedFiles}, which the service reads.
     */
    public static void startTransferService(Context context, String treeUri, String fromScreen, List<File> files,
                                            int transferToType, String destinationPath, boolean isCopy) {
        // The shared list is refilled under its own lock before the service is started; a null
        // list leaves it empty.
        synchronized (TransferState.selectedFiles) {
            TransferState.selectedFiles.clear();
            if (files != null)
                TransferState.selectedFiles.addAll(files);
        }
        Intent intent = new Intent(context, FileListenerService.class);
        intent.putExtra("treeUri", treeUri);
        intent.putExtra("fromScreen", fromScreen);
        intent.putExtra("transferToType", transferToType);
        intent.putExtra("destination_file_path", destinationPath);
        intent.putExtra("isCopy", isCopy);
        // startForegroundService obliges the service to call startForeground within a few seconds,
        // or the system stops the app.
        ContextCompat.startForegroundService(context, intent);
    }
}
