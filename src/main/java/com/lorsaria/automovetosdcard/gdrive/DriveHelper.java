/*
 * Talks to Google Drive through the Drive API client: it builds an authorized service, reads free
 * quota, finds or creates folders and pushes a local folder tree up. uploadFolder walks the local
 * files and mirrors subfolders through getOrCreateFolder. For each file it checks quota, then
 * drives ResumableUpload through start, resume, getUploadData and clear in that order. Each
 * finished file is recorded in the upload-track and history tables through the DAO.
 */
package com.lorsaria.automovetosdcard.gdrive;

import android.content.Context;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.FileList;
import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.application.BaseApplication;
import com.lorsaria.automovetosdcard.datawraper.model.DriveAccountTable;
import com.lorsaria.automovetosdcard.datawraper.model.DriveHistoryTable;
import com.lorsaria.automovetosdcard.datawraper.model.DriveUploadTrackTable;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.datawraper.storage.database.DaoAutoTransfer;
import com.lorsaria.automovetosdcard.transfer.FileTransferer;
import com.lorsaria.automovetosdcard.utils.AppUtils;
import com.lorsaria.automovetosdcard.utils.ConnectionUtils;
import com.lorsaria.automovetosdcard.utils.TransferState;

import java.io.File;
import java.io.IOException;

/**
 * Google Drive calls of the upload: quota, folders and file uploads. The server's address is the
 * setting "driveRootUrl", Google's by default.
 */
public class DriveHelper {

    public static final String DEFAULT_ROOT_URL = "https://www.googleapis.com/";
    private static final String FOLDER_TYPE = "application/vnd.google-apps.folder";
    private static AuthorizationResult authorizationResult;

    private final Drive drive;

    /**
     * A Drive folder's id and name.
     */
    public static class FolderInfo {
        public final String folderId;
        public final String folderName;

        FolderInfo(String folderId, String folderName) {
            this.folderId = folderId;
            this.folderName = folderName;
        }
    }

    public DriveHelper(Drive drive) {
        this.drive = drive;
        ResumableUpload.setDrive(drive);
    }

    public static Drive getDriveService(String authToken) {
        // The setting is read on every call, so a changed "driveRootUrl" applies to services built
        // afterwards. BaseApplication's onCreate must already have run.
        String rootUrl = AppPref.getInstance(BaseApplication.getInstance()).getValue("driveRootUrl", DEFAULT_ROOT_URL);
        // The initializer sets the Authorization header to "Bearer " plus the token on each
        // request the service makes.
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer " + authToken))
                .setRootUrl(rootUrl)
                .setApplicationName(BaseApplication.getInstance().getString(R.string.app_name))
                .build();
    }

    public static void setAuthorizationResult(AuthorizationResult result) {
        authorizationResult = result;
    }

    /**
     * Free bytes on Drive; 0 when Drive reports none free.
     */
    public long getStorageQuota() throws IOException {
        About.StorageQuota quota = drive.about().get().setFields("storageQuota").execute().getStorageQuota();
        // When Drive reports no limit, this returns Long.MAX_VALUE, so any size passes the quota
        // test in uploadFolder.
        if (quota.getLimit() == null)
            return Long.MAX_VALUE;
        // The result is clamped at 0: a limit of 15,000 and usage of 15,200 give 0, not -200.
        return Math.max(0, quota.getLimit() - quota.getUsage());
    }

    /**
     * The folder with this id, or else the first folder with this name; null when neither is
     * there.
     */
    public com.google.api.services.drive.model.File findFolder(String name, String id) throws IOException {
        if (id != null && !id.isEmpty()) {
            // A folder found by id but in the trash falls through to the name search. An error
            // response from get is thrown rather than turned into that fallback.
            com.google.api.services.drive.model.File folder = drive.files().get(id)
                    .setFields("id,name,trashed").execute();
            if (folder != null && !Boolean.TRUE.equals(folder.getTrashed()))
                return folder;
        }
        // Single quotes in name are escaped as \' to keep the query well formed. The search is not
        // limited to any parent folder.
        FileList list = drive.files().list().setQ("mimeType='" + FOLDER_TYPE + "' and name='" + name.replace("'", "\\'")
                + "' and trashed=false").setFields("files(id,name)").execute();
        return list.getFiles() == null || list.getFiles().isEmpty() ? null : list.getFiles().get(0);
    }

    public FolderInfo getOrCreateFolder(String name) {
        return getOrCreateFolder(name, null);
    }

    private FolderInfo getOrCreateFolder(String name, String parentId) {
        // Looks for a non-trashed folder named name, under parentId when given and anywhere
        // otherwise. Returns the first match, or else creates the folder under that parent, or at
        // the root when there is none. Any IOException, including an error response, yields null.
        try {
            String query = "mimeType='" + FOLDER_TYPE + "' and name='" + name.replace("'", "\\'") + "' and trashed=false"
                    + (parentId == null ? "" : " and '" + parentId + "' in parents");
            FileList list = drive.files().list().setQ(query).setFields("files(id,name)").execute();
            if (list.getFiles() != null && !list.getFiles().isEmpty())
                return new FolderInfo(list.getFiles().get(0).getId(), list.getFiles().get(0).getName());
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                    .setName(name).setMimeType(FOLDER_TYPE);
            if (parentId != null)
                metadata.setParents(java.util.Collections.singletonList(parentId));
            com.google.api.services.drive.model.File folder = drive.files().create(metadata).setFields("id,name").execute();
            return new FolderInfo(folder.getId(), folder.getName());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The Drive file that a finished resumable session made.
     */
    public com.google.api.services.drive.model.File uploadFile(String uploadData) throws IOException {
        // Makes no request: it parses the JSON text that the finished session returned into a
        // Drive File model.
        return GsonFactory.getDefaultInstance().fromString(uploadData, com.google.api.services.drive.model.File.class);
    }

    /**
     * Uploads the files of a local folder (and, with includeSubfolders, its subfolders) into the
     * Drive folder, skipping those the upload track holds with the same checksum; a move deletes
     * each local file whose checksum Drive confirms. Returns 19 when Drive has no room left, 10
     * when the connection is lost (the file's session is kept for the next run to resume), 14
     * otherwise.
     */
    public int uploadFolder(DriveHelper helper, Context context, int pairTransferType, String localPath, String folderId,
                            String folderName, boolean includeHidden, boolean includeSubfolders, DaoAutoTransfer dao,
                            DriveAccountTable account, File[] children, int depth, int driveTransferType,
                            int wifiLimit, int mobileLimit) throws IOException {
        // File.listFiles gives null for an unreadable or missing folder, and that case counts as
        // done.
        if (children == null)
            return 14;
        // The limits are in MB for the current network. The long multiply keeps large values from
        // overflowing int, so 4096 becomes 4,294,967,296 bytes. A limit of 0 means no cap.
        long limit = (ConnectionUtils.isWifiConnected(context) ? wifiLimit : mobileLimit) * 1024L * 1024L;
        for (File child : children) {
            // A stop request ends the walk with 14, the same code a full run returns.
            if (TransferState.isDriveTransferStopped)
                return 14;
            if (child.isHidden() && !includeHidden)
                continue;
            if (child.isDirectory()) {
                if (!includeSubfolders)
                    continue;
                FolderInfo sub = getOrCreateFolder(child.getName(), folderId);
                // The recursion carries the remote path down, so "Backup" and "Photos" give
                // "Backup/Photos". A subfolder that can't be found or made is skipped with code
                // 14.
                int code = sub == null ? 14 : uploadFolder(helper, context, pairTransferType, child.getAbsolutePath(),
                        sub.folderId, folderName + "/" + sub.folderName, includeHidden, true, dao, account,
                        child.listFiles(), depth + 1, driveTransferType, wifiLimit, mobileLimit);
                // A 19 or 10 from any depth stops the whole walk and is passed straight up.
                if (code != 14)
                    return code;
                continue;
            }
            long size = child.length();
            // With a 50 MB cap the limit is 52,428,800 bytes, so a 60 MB file is skipped with no
            // history row.
            if (limit > 0 && size > limit)
                continue;
            String md5 = AppUtils.getFileMd5(child);
            // A file with the same path and content is already tracked, so it is skipped. If md5
            // is null the check is bypassed and the file uploads again.
            if (md5 != null && dao.countDriveUploadEntries(child.getAbsolutePath(), md5) > 0)
                continue;
            String remotePath = folderName + "/" + child.getName();
            try {
                // Quota is fetched again for each file, and that fetch's errors reach the same
                // catches as the upload's.
                if (getStorageQuota() < size)
                    return 19;
                ResumableUpload.start(drive, child, folderId, remotePath, pairTransferType);
                ResumableUpload.resume();
            } catch (ResumableUpload.UploadFileException e) {
                ResumableUpload.clear();
                continue;
            } catch (HttpResponseException e) {
                throw e;
            } catch (IOException e) {
                // Returns before clear, unlike the skipped-file case above.
                return 10;
            }
            // The parsed File supplies the Drive id, name and server checksum stored in the upload
            // track.
            com.google.api.services.drive.model.File uploaded = uploadFile(ResumableUpload.getUploadData());
            ResumableUpload.clear();
            dao.insertDriveUploadEntry(new DriveUploadTrackTable(0L, uploaded.getId(), uploaded.getName(),
                    uploaded.getMd5Checksum(), child.getAbsolutePath(), remotePath));
            // A move deletes the local file only when both checksums exist and match. A null local
            // md5 or a mismatch keeps the file, while the track and history rows are still
            // written.
            if (pairTransferType == 2 && md5 != null && md5.equals(uploaded.getMd5Checksum()))
                FileTransferer.deleteSourceFile(context, child, AppUtils.getSdCardRoot(context));
            // Each uploaded file logs status 5 and code 14, with a copied or moved message chosen
            // by pairTransferType.
            dao.insertDriveHistoryLog(new DriveHistoryTable(account.accountId, account.accountDisplayName,
                    account.emailAddress, pairTransferType, context.getString(pairTransferType == 2
                    ? R.string.file_moved_to_drive : R.string.file_copied_to_drive), 5, 14, child.getAbsolutePath(),
                    size, System.currentTimeMillis()));
        }
        // Reached once every child has been uploaded or skipped.
        return 14;
    }
}
