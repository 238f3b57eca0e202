/*
 * Runs a Drive resumable upload whose session outlives the process. start posts the file's name
 * and parent folder, reads the session URL from the Location header, and stores it with the file's
 * paths and transfer type in a private preferences store. getSessionStatus asks the server with an
 * empty PUT how many bytes it holds, and resume skips that many bytes of the local file and sends
 * the rest in one PUT. The Drive service is a static field set by start or setDrive, so after a
 * restart setDrive must run before status or resume can reach the server.
 */
package com.lorsaria.automovetosdcard.gdrive;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.lorsaria.automovetosdcard.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The upload of one file as a Drive resumable session. The session is kept in the app's
 * settings, so an upload cut off by a lost network or a restart can be resumed where the server
 * stopped receiving.
 */
public class ResumableUpload {

    /**
     * Shared by every call and null until start or setDrive runs; while it is null,
     * getSessionStatus returns null.
     */
    private static Drive drive;

    /**
     * An upload that the session could not finish.
     */
    public static class UploadFileException extends Exception {
        public UploadFileException(String message) {
            super(message);
        }
    }

    /**
     * Every stored value lives in this one store, and both start and clear wipe all of it, so only
     * one session is kept at a time.
     */
    private static SharedPreferences store() {
        return BaseApplication.getInstance().getSharedPreferences("resumable_upload", Context.MODE_PRIVATE);
    }

    /**
     * Opens a session for the file in the Drive folder.
     */
    static void start(Drive service, File file, String folderId, String remotePath, int transferType) throws IOException {
        drive = service;
        // The metadata JSON is built by hand, and Gson's toString quotes and escapes the name and
        // folder id, so a name containing a quote still gives valid JSON.
        String metadata = "{\"name\":" + GsonFactory.getDefaultInstance().toString(file.getName())
                + ",\"parents\":[" + GsonFactory.getDefaultInstance().toString(folderId) + "]}";
        HttpRequest request = service.getRequestFactory().buildPostRequest(
                new GenericUrl(service.getRootUrl() + "upload/drive/v3/files?uploadType=resumable&fields=id,name,md5Checksum"),
                new ByteArrayContent("application/json; charset=UTF-8", metadata.getBytes(StandardCharsets.UTF_8)));
        // Announces the total size up front, e.g. 5000 bytes, and the later Content-Range lines
        // must match it.
        request.getHeaders().set("X-Upload-Content-Length", file.length());
        // Error statuses are read from the response instead of being thrown by execute, so they
        // can be turned into a GoogleJsonResponseException parsed from the reply.
        request.setThrowExceptionOnExecuteError(false);
        HttpResponse response = request.execute();
        if (!response.isSuccessStatusCode())
            throw GoogleJsonResponseException.from(GsonFactory.getDefaultInstance(), response);
        String location = response.getHeaders().getLocation();
        response.disconnect();
        // Clearing first drops any result from an earlier session, so resume will not treat the
        // new session as already finished.
        store().edit().clear()
                .putString("sessionUrl", location)
                .putString("file", file.getAbsolutePath())
                .putString("localPath", file.getAbsolutePath())
                .putString("remotePath", remotePath)
                .putInt("transferType", transferType)
                .apply();
    }

    static void setDrive(Drive service) {
        drive = service;
    }

    public static String getSessionUrl() {
        return store().getString("sessionUrl", null);
    }

    /**
     * Bytes the server holds of the file, or null when it no longer knows the session.
     */
    public static Object getSessionStatus() throws IOException {
        File file = getFile();
        if (getSessionUrl() == null || file == null || drive == null)
            return null;
        HttpRequest request = drive.getRequestFactory().buildPutRequest(new GenericUrl(getSessionUrl()),
                new ByteArrayContent(null, new byte[0]));
        request.getHeaders().setContentRange("bytes */" + file.length());
        request.setThrowExceptionOnExecuteError(false);
        HttpResponse response = request.execute();
        try {
            int status = response.getStatusCode();
            // 200 or 201 means the upload already finished, so its reply is kept and the whole
            // file length is reported.
            if (status == 200 || status == 201) {
                keepResult(response);
                return file.length();
            }
            // Any code but 308 (incomplete) is taken to mean the session is gone.
            if (status != 308)
                return null;
            return receivedBytes(response.getHeaders());
        } finally {
            response.disconnect();
        }
    }

    /**
     * The Range header names the last byte held, as in "bytes=0-999"; adding one gives the count,
     * here 1000. With no header nothing has arrived yet, so the count is 0.
     */
    private static long receivedBytes(HttpHeaders headers) {
        String range = headers.getRange();
        return range == null ? 0 : Long.parseLong(range.substring(range.indexOf('-') + 1)) + 1;
    }

    /**
     * Sends the bytes the server does not hold yet.
     */
    public static void resume() throws IOException, UploadFileException {
        Object status = getSessionStatus();
        if (status == null)
            throw new UploadFileException("the upload session is gone");
        // A stored result means the status call found the upload already complete, so there is
        // nothing left to send.
        if (store().getString("result", null) != null)
            return;
        File file = getFile();
        // getSessionStatus returns either null, handled above, or a long, so the cast holds here.
        long offset = (Long) status;
        try (InputStream in = new FileInputStream(file)) {
            long skipped = 0;
            // skip may move fewer bytes than asked, so it is repeated until the offset is reached.
            while (skipped < offset)
                skipped += in.skip(offset - skipped);
            InputStreamContent content = new InputStreamContent("application/octet-stream", in);
            content.setLength(file.length() - offset);
            HttpRequest request = drive.getRequestFactory().buildPutRequest(new GenericUrl(getSessionUrl()), content);
            // For example, offset 1000 of a 5000-byte file gives "bytes 1000-4999/5000".
            request.getHeaders().setContentRange("bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
            HttpResponse response;
            try {
                response = request.execute();
            } catch (HttpResponseException e) {
                throw new UploadFileException(e.getStatusCode() + " " + e.getStatusMessage());
            }
            // The final reply holds the Drive file's id, name and md5Checksum, which getUploadData
            // then returns.
            keepResult(response);
            response.disconnect();
        }
    }

    private static void keepResult(HttpResponse response) throws IOException {
        store().edit().putString("result", response.parseAsString()).apply();
    }

    /**
     * The Drive file the finished session made, for {@link DriveHelper#uploadFile}.
     */
    public static String getUploadData() {
        return store().getString("result", null);
    }

    public static int getTransferType() {
        // 1 is returned when no session is stored.
        return store().getInt("transferType", 1);
    }

    public static File getFile() {
        String path = store().getString("file", null);
        return path == null ? null : new File(path);
    }

    public static String getLocalPath() {
        return store().getString("localPath", null);
    }

    public static String getRemotePath() {
        return store().getString("remotePath", null);
    }

    public static void clear() {
        store().edit().clear().apply();
    }
}
