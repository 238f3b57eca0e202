package com.lorsaria.automovetosdcard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Selection, search and delete helpers of the media tabs.
 */
public class MediaUtils {

    /**
     * Index of the item with this path, or -1.
     */
    public static int indexOfPath(List<MediaModel> list, String path) {
        // A stored path may be relative or absolute, so both forms are compared.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFile().getPath().equals(path) || list.get(i).getFile().getAbsolutePath().equals(path))
                return i;
        }
        // Also returned for an empty list.
        return -1;
    }

    /**
     * Ticks check-all when the item being selected is the last unselected one; countBefore is
     * the number selected before it.
     */
    public static void updateCheckAll(int countBefore, AppCompatCheckBox checkAll, List<MediaModel> list) {
        // Example: 4 items, 3 selected before, 3 + 1 >= 4 ticks it; an empty list always ticks it.
        checkAll.setChecked(countBefore + 1 >= list.size());
    }

    /**
     * Closes the search box and clears its query.
     */
    public static void clearSearch(SearchView searchView) {
        if (searchView == null)
            return;
        // Clears the query without submitting it.
        searchView.setQuery("", false);
        searchView.setIconified(true);
        searchView.setIconified(true);
    }

    /**
     * Arguments that keep a tab's storage type for a fragment the system recreates.
     */
    public static Bundle storageArguments(String storageType) {
        Bundle arguments = new Bundle();
        // The key must match the one storageType reads.
        arguments.putString("storageType", storageType);
        return arguments;
    }

    /**
     * The storage type kept in the fragment's arguments, else the one given.
     */
    public static String storageType(Fragment fragment, String storageType) {
        Bundle arguments = fragment.getArguments();
        // A fragment created without arguments keeps the fallback.
        return arguments == null ? storageType : arguments.getString("storageType", storageType);
    }

    public static void selectAll(List<MediaModel> list, List<MediaModel> selected) {
        // Cleared first, so a repeated select-all adds no duplicates.
        selected.clear();
        for (MediaModel model : list) {
            model.setSelected(true);
            selected.add(model);
        }
    }

    public static void deselectAll(List<MediaModel> list) {
        for (MediaModel model : list)
            model.setSelected(false);
    }

    /**
     * Deletes the selected files from storage and from the list, through the SD card's tree
     * when one is given.
     */
    public static void deleteFiles(List<MediaModel> list, List<MediaModel> selected, Context context,
                                   RecyclerView.Adapter<?> adapter, @Nullable DocumentFile tree) {
        String sdcardPath = AppPref.getInstance(context).getValue("sdcardPath", "");
        // Iterates a copy because selected is shortened inside the loop.
        for (MediaModel model : new ArrayList<>(selected)) {
            File file = model.getFile();
            boolean deleted;
            // The tree route is used only for files under the stored SD card path; other files
            // fall back to plain deletion.
            DocumentFile document = tree == null ? null : findDocument(tree, sdcardPath, file);
            if (document != null)
                deleted = document.delete();
            else
                deleted = file.delete();
            // A file already gone also leaves the list; one that could not be deleted stays listed
            // and selected.
            if (deleted || !file.exists()) {
                list.remove(model);
                selected.remove(model);
            }
        }
        // One refresh for the whole batch.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public static void deleteFiles(List<MediaModel> list, List<MediaModel> selected, Context context,
                                   RecyclerView.Adapter<?> adapter) {
        deleteFiles(list, selected, context, adapter, null);
    }

    /**
     * The document of a file under the tree that serves the SD card root, or null.
     */
    @Nullable
    public static DocumentFile findDocument(DocumentFile tree, String rootPath, File file) {
        // The trailing slash keeps a sibling such as "/storage/sd2" from matching root
        // "/storage/sd"; an empty root never matches.
        if (TextUtils.isEmpty(rootPath) || !file.getAbsolutePath().startsWith(rootPath + "/"))
            return null;
        DocumentFile current = tree;
        // Example: root "/storage/sd", file "/storage/sd/DCIM/a.jpg" walks "DCIM" then "a.jpg"
        // down from the tree.
        for (String part : file.getAbsolutePath().substring(rootPath.length() + 1).split("/")) {
            current = current.findFile(part);
            if (current == null)
                return null;
        }
        return current;
    }

    /**
     * Keeps the SD card tree the user granted, with its permission across restarts; a pick
     * without a tree keeps the old value.
     */
    public static void saveTreeUri(Context context, @Nullable Uri treeUri) {
        // A cancelled pick returns null and must not overwrite the stored tree.
        if (treeUri == null)
            return;
        try {
            // Without the persistable grant, access to the tree ends when the process dies.
            context.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            AppLog.log("saveTreeUri", String.valueOf(e));
        }
        // Stored even when the grant failed; checkIfUriIsPermitted checks the persisted grant
        // separately.
        AppPref.getInstance(context).setValue("treeUri", treeUri.toString());
    }
}
