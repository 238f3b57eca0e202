package com.lorsaria.automovetosdcard.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the screens, the transfer service and its workers.
 */
public class TransferState {

    /**
     * The files of the next manual copy or move; the service takes them and clears the list.
     */
    public static final List<File> selectedFiles = new ArrayList<>();
    /**
     * Volatile because the service and its workers set and read these from different threads.
     */
    public static volatile boolean isDriveTransferRunning;
    public static volatile boolean isDriveTransferStopped;
    public static boolean isFileMoved;
    /**
     * Preference and result-extra key names; changing them breaks values already stored or sent.
     */
    public static final String storageNotAvailableKey = "storageNotAvailable";
    public static final String isUpdatedKey = "isUpdated";
    /**
     * Resolved once when the class loads.
     */
    public static final String backupFolderPath =
            new File(Environment.getExternalStorageDirectory(), "AutoMoveBackup").getAbsolutePath();
}
