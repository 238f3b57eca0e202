/*
 * Watches one directory for files that have finished being written and moves each one to a folder
 * on the SD card. onStartCommand stores the start intent's extras in AppPref, reads the stored
 * isTransfer flag and, when it is set, starts a FileObserver. Each event is queued on a single
 * worker thread. That job rereads the preferences, builds a DocumentFile tree from the stored tree
 * URI and copies the file. On API levels above KitKat the copy goes through the document provider
 * (moveFileToDocument with resolveDocumentDir); otherwise it is a plain file copy (copyFileToDir).
 * Fields such as outputPath, treeUri and currentDir are overwritten by the worker thread on every
 * event.
 */
package com.lorsaria.automovetosdcard.FileTransferService;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.FileObserver;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;
import com.lorsaria.automovetosdcard.utils.PathUtils;
import com.lorsaria.automovetosdcard.utils.UriPathUtils;
import com.lorsaria.automovetosdcard.utils.TransferState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileListenerService extends Service {

    /**
     * These are per-instance copies of preference values; outputPath starts as the configured path
     * but each transfer job overwrites it.
     */
    private String externalPath, outputPath, externalValue, internalValue, treeUriValue;
    private boolean isTransfer, transfer;
    private AppPref appPref;
    private Uri treeUri;
    private DocumentFile currentDir, sdCardTree;
    public static FileObserver fileObserver;
    // Transfers run here one at a time, off the main thread.
    private final ExecutorService transferExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.log("create", "create");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppLog.log("onStartCommand", "onStartCommand");
        appPref = AppPref.getInstance(this.getApplicationContext());

        readIntentExtras(intent);

        // This reads back the flag readIntentExtras just stored, or the earlier stored value when
        // the intent was null.
        transfer = appPref.getValue("isTransfer", false);
        AppLog.log("autoTransfer", String.valueOf(transfer));
        if (transfer) {
            startWatching();
        }
        return START_STICKY;

    }

    private void startWatching() {
        // The watched path is fixed when watching starts; later events keep using this value until
        // the service is started again.
        externalPath = appPref.getValue("externalPath", "");
        AppLog.log("pathWatch", externalPath);

        outputPath = appPref.getValue("internalPath", "");

        // An empty internal path falls back to a fixed folder under the SD card root, e.g.
        // sdcardPath "/storage/sd" gives "/storage/sd/Auto move to sd card".
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = appPref.getValue("sdcardPath", "") + File.separator + "Auto move to sd card";
        }

        AppLog.log("outputPath", outputPath);

        // Only files closed after writing in this one directory are watched, not its
        // subdirectories, so a file is moved once it is complete. The static field keeps the
        // observer referenced, because a FileObserver that gets garbage collected stops delivering
        // events; the one an earlier start made is stopped first.
        if (fileObserver != null)
            fileObserver.stopWatching();
        fileObserver = new FileObserver(externalPath, FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, final String fileName) {

                // fileName is relative to the watched directory; a null name or ".probe" is
                // ignored.
                if (fileName != null && !fileName.equals(".probe")) {

                    transferExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            // The internal path is reread on each event, so a changed setting
                            // applies without a restart; the empty-path fallback is reapplied
                            // later inside the copy methods.
                            outputPath = appPref.getValue("internalPath", "");

                            treeUri = Uri.parse(appPref.getValue("treeUri", ""));
                            try {
                                sdCardTree = DocumentFile.fromTreeUri(getApplicationContext(), treeUri);
                                AppLog.log("sdCardTree", String.valueOf(sdCardTree));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLog.log("exception", String.valueOf(e));
                                // Without a valid tree nothing is moved.
                                return;
                            }
                            // The flag is checked again per event, so switching it off stops moves
                            // even while the observer keeps running.
                            transfer = appPref.getValue("isTransfer", false);
                            AppLog.log("transfer", String.valueOf(transfer));
                            if (transfer) {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                    moveFileToDocument(externalPath, fileName, sdCardTree);
                                } else {
                                    copyFileToDir(externalPath, fileName, outputPath);
                                    AppLog.log("outputPath", outputPath);
                                }
                            }
                        }
                    });
                }
            }
        };
        fileObserver.startWatching();
    }

    private void moveFileToDocument(String srcPath, String fileName, DocumentFile sdCardTree) {
        // The source is opened first; if it is already gone, the FileNotFoundException is logged
        // and nothing is created on the card.
        try (InputStream input = new FileInputStream(srcPath + "/" + fileName)) {

            if (!new File(outputPath).exists()) {
                outputPath = appPref.getValue("sdcardPath", "") + File.separator + "Auto move to sd card";
            }
            // The result is taken from the currentDir field rather than the return value; a null
            // currentDir means no matching folder was found, and the source file is kept.
            resolveDocumentDir(outputPath, sdCardTree);

            if (currentDir != null) {

                String mimeType = PathUtils.getMimeType(srcPath + "/" + fileName);
                final DocumentFile documentFile = currentDir.createFile(mimeType, fileName);
                try (OutputStream output = this.getContentResolver().openOutputStream(documentFile.getUri())) {
                    // The file is copied in 1 KB chunks until read returns -1.
                    final byte[] buffer = new byte[1024];
                    int size;
                    while ((size = input.read(buffer)) != -1) {
                        assert output != null;
                        output.write(buffer, 0, size);
                    }
                    input.close();
                    AppLog.log("path", UriPathUtils.getPath(getApplicationContext(), documentFile.getUri()));

                    assert output != null;
                    output.flush();
                }

                // The source is deleted only after the output stream closed without an exception;
                // any failure above leaves the original in place.
                File file = new File(srcPath + "/" + fileName);
                file.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLog.log("tag", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("tag", e.getMessage());
        }
    }

    // Walks the path segments after the storage root and resolves the matching document directory
    private DocumentFile resolveDocumentDir(String path, DocumentFile sdCardTree) {
        String[] values = path.split("/");
        int dirCount = 0;

        if (values.length == 3) {
            currentDir = sdCardTree.findFile(values[2]);
        } else {
            for (int i = 0; i < values.length; i++) {
                if (i > 2) {
                    if (!values[i].equalsIgnoreCase("")) {
                        AppLog.log("path", values[i]);
                        if (dirCount == 0) {
                            currentDir = sdCardTree.findFile(values[i]);
                            dirCount++;
                        } else
                            currentDir = currentDir.findFile(values[i]);
                    }

                }
            }
        }

        return currentDir;
    }

    /**
     * This path is used on KitKat and below. It writes straight to the destination directory with
     * java.io, falling back to the default SD card folder when that directory does not exist.
     */
    public void copyFileToDir(String srcPath, String file, String destinationPath) {
        try {
            File folder = new File(destinationPath);
            if (!folder.exists()) {
                destinationPath = appPref.getValue("sdcardPath", "") + File.separator + "Auto move to sd card";
            }
            try (InputStream in = new FileInputStream(srcPath + "/" + file);
                 OutputStream out = new FileOutputStream(destinationPath + "/" + file)) {

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            File fileDel = new File(srcPath + "/" + file);
            fileDel.delete();
            // The moved flag is set only after the copy and delete were reached without an
            // exception.
            TransferState.isFileMoved = true;

        } catch (FileNotFoundException e) {
            AppLog.log("tag", e.getMessage());
        } catch (Exception e) {
            AppLog.log("tag", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Watching ends with the service; a sticky restart starts it again.
        if (fileObserver != null)
            fileObserver.stopWatching();
        // shutdown lets any already queued transfers finish but accepts no new ones.
        transferExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Every non-null intent overwrites all four preferences: missing string extras store null, and
     * a missing isTransfer extra stores false, which disables transfers.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            externalValue = intent.getStringExtra("externalValue");
            appPref.setValue("externalPath", externalValue);

            internalValue = intent.getStringExtra("internalValue");
            appPref.setValue("internalPath", internalValue);

            isTransfer = intent.getBooleanExtra("isTransfer", false);
            AppLog.log("isTransfer", String.valueOf(isTransfer));
            appPref.setValue("isTransfer", isTransfer);

            treeUriValue = intent.getStringExtra("treeUri");
            appPref.setValue("treeUri", treeUriValue);
        }


    }

}
