package com.lorsaria.automovetosdcard.transfer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.utils.FileChecker;
import com.lorsaria.automovetosdcard.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies or moves one file into a folder, with plain files where the folder can be written and
 * through the SD card's granted tree where it cannot, and reports progress by local broadcast.
 */
public class FileTransferer {

    /**
     * @param transferType 0 copy, 1 move: which progress the screen shows
     * @param isBackup     the copy is the backup made before the transfer
     * @param deleteSource the source is deleted once the copy is complete (a move)
     * @param sdCardTree   the SD card's tree, used when destinationPath cannot be written directly
     * @return whether the file now stands complete in the destination
     */
    public boolean transferFile(File source, File destinationDir, @Nullable AsyncTask<?, ?, ?> task, int transferType,
                                @Nullable LocalBroadcastManager broadcastManager, boolean isBackup, String kind,
                                Context context, int index, int total, boolean deleteSource,
                                @Nullable DocumentFile sdCardTree, String sourcePath, String destinationPath,
                                boolean unused) {
        // A backup always reports on the backing-up action, whatever transferType says.
        String action = isBackup ? "com.lorsaria.automovetosdcard_backing_up_files"
                : transferType == 1 ? "com.lorsaria.automovetosdcard_moving_files"
                : "com.lorsaria.automovetosdcard_copying_files";
        File target = new File(destinationDir, source.getName());
        // A file already at its destination counts as transferred. For a move the source is then
        // kept, since it is the target.
        if (target.getAbsolutePath().equals(source.getAbsolutePath()))
            return true;
        boolean copied;
        // try-with-resources closes both streams before the size check below, so the written
        // length is final when it is read.
        try (InputStream in = new FileInputStream(source); OutputStream out = openOutput(context, destinationDir, target, sdCardTree)) {
            // Returning here still closes the input stream.
            if (out == null)
                return false;
            byte[] buffer = new byte[64 * 1024];
            // Math.max keeps the division off zero. An empty file sends no progress in the loop,
            // only the 100 at the end.
            long length = Math.max(1, source.length());
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Cancelling throws into the catch, so the partial target is deleted and false is
                // returned.
                if (task != null && task.isCancelled())
                    throw new IOException("cancelled");
                out.write(buffer, 0, read);
                done += read;
                // A 5,242,880-byte file after its first 65,536-byte chunk gives 6,553,600 /
                // 5,242,880 = 1 percent. A broadcast goes out only when the percent changes.
                int percent = (int) (done * 100 / length);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    sendProgress(broadcastManager, action, percent, index, total, source.getName());
                }
            }
            copied = true;
        } catch (IOException e) {
            copied = false;
        }
        // The size comparison runs only when the target is visible as a plain file.
        if (!copied || target.exists() && target.length() != source.length()) {
            target.delete();
            return false;
        }
        sendProgress(broadcastManager, action, 100, index, total, source.getName());
        // The source is deleted only after a complete, size-checked copy. If that delete fails,
        // the method returns false even though the copy stands.
        if (deleteSource)
            return deleteSourceFile(context, source, AppPref.getInstance(context).getValue("sdcardPath", ""));
        return true;
    }

    @Nullable
    private OutputStream openOutput(Context context, File destinationDir, File target, @Nullable DocumentFile tree)
            throws IOException {
        // Plain files are used when the folder exists or can be made and is writable. Otherwise
        // the copy goes through the tree.
        if ((destinationDir.isDirectory() || destinationDir.mkdirs()) && destinationDir.canWrite())
            return new FileOutputStream(target);
        if (tree == null)
            return null;
        String root = AppPref.getInstance(context).getValue("sdcardPath", "");
        // The SD card root is the tree itself. Deeper folders are looked up from it.
        DocumentFile directory = destinationDir.getAbsolutePath().equals(root) ? tree
                : MediaUtils.findDocument(tree, root, destinationDir);
        if (directory == null)
            return null;
        DocumentFile existing = directory.findFile(target.getName());
        // A file already holding the name is removed first, so the new document gets that name
        // rather than a renamed one.
        if (existing != null)
            existing.delete();
        // An extension MimeTypeMap does not know is written as application/octet-stream.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(new FileChecker().getExtension(target.getName()));
        DocumentFile document = directory.createFile(mime == null ? "application/octet-stream" : mime, target.getName());
        // A document that could not be created gives null, and transferFile then returns false.
        return document == null ? null : context.getContentResolver().openOutputStream(document.getUri());
    }

    private void sendProgress(@Nullable LocalBroadcastManager manager, String action, int percent, int index, int total,
                              String name) {
        if (manager == null)
            return;
        Intent intent = new Intent(action);
        intent.putExtra("current_file_progress", percent);
        intent.putExtra("extra_files_total", total);
        // The file's index travels under "extra_files_text" and the count under
        // "extra_files_total".
        intent.putExtra("extra_files_text", index);
        intent.putExtra("fileName", name);
        manager.sendBroadcast(intent);
    }

    /**
     * Deletes a file, through the SD card's granted tree when the file sits on the SD card
     * (sdCardRoot) and cannot be deleted directly.
     */
    public static boolean deleteSourceFile(Context context, @Nullable File file, @Nullable String sdCardRoot) {
        // A null or missing file counts as deleted.
        if (file == null || !file.exists() || file.delete())
            return true;
        String treeUri = AppPref.getInstance(context).getValue("treeUri", "");
        // Without an SD card root or a granted tree there is no second route.
        if (TextUtils.isEmpty(sdCardRoot) || TextUtils.isEmpty(treeUri))
            return false;
        DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        DocumentFile document = tree == null ? null : MediaUtils.findDocument(tree, sdCardRoot, file);
        return document != null && document.delete();
    }
}
