/*
 * Reuses FolderLoadTask.walk with FileChecker's APK test, so it has the same order and skips
 * dot-named entries. The list is returned as the task's result, and the callbacks only show and
 * hide a progress bar that may be null.
 */
package com.lorsaria.automovetosdcard.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.utils.FileChecker;
import com.lorsaria.automovetosdcard.utils.FileOpener;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the APK files under a folder, its subfolders included.
 */
public class MediaLoadTask extends AsyncTask<FileOpener, Void, ArrayList<MediaModel>> {

    private final ProgressBar progressBar;
    private final File root;
    private final FileChecker checker = new FileChecker();

    public MediaLoadTask(ProgressBar progressBar, File root, String storageType, FileOpener opener) {
        this.progressBar = progressBar;
        this.root = root;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<MediaModel> doInBackground(FileOpener... openers) {
        ArrayList<MediaModel> result = new ArrayList<>();
        // Files come out in walk order: a folder's entries by name, with a subfolder's files
        // before those of later siblings.
        FolderLoadTask.walk(root, checker::isApk, file -> result.add(new MediaModel(file)));
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<MediaModel> files) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }
}
