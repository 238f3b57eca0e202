/*
 * Runs the rule-based moves. Each automatic rule, or one scheduled rule by id, is read from the
 * database, and every visible regular file directly inside its source folders goes to a
 * FileTransferer aimed at the destination folder. The plain-access pass passes no document tree.
 * The permitted pass, and a scheduled run whose grant is still persisted, pass the tree whose URI
 * is stored under "treeUri". The other methods start the transfer service or, when it cannot
 * start, enqueue the work of each mode enabled in the settings.
 */
package com.lorsaria.automovetosdcard.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.lorsaria.automovetosdcard.datawraper.model.AutoTransferModel;
import com.lorsaria.automovetosdcard.datawraper.model.ScheduleTransferModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.datawraper.storage.database.AutoTransferDatabase;
import com.lorsaria.automovetosdcard.transfer.FileTransferer;

import java.io.File;
import java.util.List;

/**
 * The work of the automatic and scheduled transfers: the files found in a rule's source
 * folders are moved into its destination folder.
 */
public class TransferUtils {

    /**
     * Joins several source folders into one stored source path. String.split reads it as a regex,
     * but it holds only letters and underscores, so it matches just itself.
     */
    public static final String SOURCE_SEPARATOR = "___sep___auto___transfer___";

    /**
     * Moves the files of every automatic rule with plain file access.
     */
    public static void runAutoTransfer(Context context) {
        for (AutoTransferModel rule : AutoTransferDatabase.getAppDatabase(context).daoAutoTransfer().getAutoTransferData())
            moveRule(context, rule.getSourcePath(), rule.getDestinationPath(), null);
    }

    /**
     * Moves what plain file access could not, through the SD card's granted tree.
     */
    public static void runPermittedAutoTransfer(Context context) {
        // Null when no tree URI is stored; the rules then run as in runAutoTransfer.
        DocumentFile tree = grantedTree(context);
        for (AutoTransferModel rule : AutoTransferDatabase.getAppDatabase(context).daoAutoTransfer().getAutoTransferData())
            moveRule(context, rule.getSourcePath(), rule.getDestinationPath(), tree);
    }

    public static void runScheduledTransfer(Context context, int scheduleId) {
        ScheduleTransferModel rule = AutoTransferDatabase.getAppDatabase(context).daoAutoTransfer()
                .getScheduleTransferData(scheduleId);
        // An unknown id gives null, and nothing is moved.
        if (rule != null)
            moveRule(context, rule.getSourcePath(), rule.getDestinationPath(),
                    WriteStorageUtils.checkIfUriIsPermitted() ? grantedTree(context) : null);
    }

    private static DocumentFile grantedTree(Context context) {
        String treeUri = AppPref.getInstance(context).getValue("treeUri", "");
        return TextUtils.isEmpty(treeUri) ? null : DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
    }

    private static void moveRule(Context context, String sourcePaths, String destinationPath, DocumentFile tree) {
        if (TextUtils.isEmpty(sourcePaths) || TextUtils.isEmpty(destinationPath))
            return;
        FileTransferer transferer = new FileTransferer();
        File destination = new File(destinationPath);
        for (String sourcePath : sourcePaths.split(SOURCE_SEPARATOR)) {
            // listFiles gives null for a missing or unreadable folder. An empty piece of the
            // split, as a leading separator yields, also becomes null and is skipped.
            File[] files = TextUtils.isEmpty(sourcePath) ? null : new File(sourcePath).listFiles();
            if (files == null)
                continue;
            // Only direct children are moved, and directories and hidden files are passed over.
            // Yet i and files.length still count them: entries [folder, a, b] give positions 1 and
            // 2 of 3.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && !files[i].isHidden())
                    transferer.transferFile(files[i], destination, null, 1, null, false, "AutoTransferType", context,
                            i, files.length, true, tree, files[i].getAbsolutePath(), destinationPath, false);
            }
        }
    }

    public static void startFileListenerService(Context context, String treeUri, String fromScreen, List<File> files,
                                                int transferToType, String destinationPath, boolean isCopy) {
        ServiceUtils.startTransferService(context, treeUri, fromScreen, files, transferToType, destinationPath, isCopy);
    }

    /**
     * When the service cannot be started, the work it would start is queued directly.
     */
    public static void handleServiceStartFailure(Context context) {
        AppPref pref = AppPref.getInstance(context);
        // Each mode is checked on its own, so any mix of the three can be enqueued; an unset key
        // counts as off.
        if (pref.getValue("isTransfer", false))
            AppUtils.startAutoTransfer(context);
        if (pref.getValue("scheduleTransfer", false))
            AppUtils.startScheduledTransfer(context);
        if (pref.getValue("driveAutoTransfer", false))
            AppUtils.scheduleDriveTransfer(context);
    }
}
