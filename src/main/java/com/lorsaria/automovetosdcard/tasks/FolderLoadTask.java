/*
 * Walks the root folder recursively in the background and keeps the files that FileChecker says
 * fit the chosen category. It gathers them into an "All" group plus one group per parent folder,
 * in the order folders are first met. The groups are returned as the task's result; the pre and
 * post callbacks only show and hide the progress bar. The static walk is also used by
 * MediaLoadTask.
 */
package com.lorsaria.automovetosdcard.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.lorsaria.automovetosdcard.datawraper.model.AllImageModel;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.utils.FileChecker;
import com.lorsaria.automovetosdcard.utils.FileOpener;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Scans the phone storage ("internal") or the SD card for one category of files (0 image,
 * 1 audio, 2 video, 3 document) and groups them by folder; entry 0 holds all of them.
 */
public class FolderLoadTask extends AsyncTask<FileOpener, Void, ArrayList<AllImageModel>> {

    /**
     * There is no constant for images: any other value, 0 included, selects images.
     */
    public static final int AUDIO = 1;
    public static final int VIDEO = 2;
    public static final int DOCUMENT = 3;

    private final ProgressBar progressBar;
    private final int mediaType;
    private final File root;
    private final FileChecker checker = new FileChecker();

    public FolderLoadTask(ProgressBar progressBar, String key, int mediaType, String storageType, Context context) {
        this.progressBar = progressBar;
        this.mediaType = mediaType;
        // Any storageType except "internal", in any case, means the SD card. With no card path
        // stored, the empty path lists as null, so the scan finds nothing.
        this.root = "internal".equalsIgnoreCase(storageType) ? Environment.getExternalStorageDirectory()
                : new File(AppPref.getInstance(context).getValue("sdcardPath", ""));
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<AllImageModel> doInBackground(FileOpener... openers) {
        ArrayList<MediaModel> all = new ArrayList<>();
        Map<String, ArrayList<MediaModel>> folders = new LinkedHashMap<>();
        scan(root, all, folders);
        ArrayList<AllImageModel> result = new ArrayList<>();
        // With no matches the result is an empty list, not an "All" entry with nothing in it.
        if (all.isEmpty())
            return result;
        result.add(new AllImageModel("All", all));
        for (Map.Entry<String, ArrayList<MediaModel>> folder : folders.entrySet())
            result.add(new AllImageModel(new File(folder.getKey()).getName(), folder.getValue()));
        return result;
    }

    private void scan(File directory, ArrayList<MediaModel> all, Map<String, ArrayList<MediaModel>> folders) {
        walk(directory, this::matches, file -> {
            MediaModel model = new MediaModel(file);
            all.add(model);
            // Groups are keyed by full parent path, so folders with the same name stay apart, and
            // each MediaModel sits in both "All" and its folder's list.
            ArrayList<MediaModel> folder = folders.get(file.getParent());
            if (folder == null) {
                folder = new ArrayList<>();
                folders.put(file.getParent(), folder);
            }
            folder.add(model);
        });
    }

    /**
     * Hands on each matching file under the folder, its subfolders included, in name order;
     * hidden files and folders are left out.
     */
    static void walk(File directory, FileFilter match, Consumer<File> found) {
        File[] files = directory.listFiles();
        // A null listing, from an unreadable path or one that is not a folder, ends that branch
        // quietly.
        if (files == null)
            return;
        // File sorts by path and is case-sensitive on Android, so "Z.jpg" comes before "a.jpg".
        Arrays.sort(files);
        for (File file : files) {
            // Dot-named folders are skipped too, so their contents are never walked.
            if (file.getName().startsWith("."))
                continue;
            // Folders are always descended into; the filter only judges files.
            if (file.isDirectory())
                walk(file, match, found);
            else if (match.accept(file))
                found.accept(file);
        }
    }

    private boolean matches(File file) {
        switch (mediaType) {
            case AUDIO:
                return checker.isAudio(file);
            case VIDEO:
                return checker.isVideo(file);
            case DOCUMENT:
                return checker.isDocument(file);
            default:
                return checker.isImage(file);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AllImageModel> folders) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }
}
