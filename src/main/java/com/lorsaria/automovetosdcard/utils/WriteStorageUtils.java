/*
 * Reports whether the URI stored under "treeUri" still has a persisted write grant, by matching
 * its exact string against the app's persisted URI permissions. A missing application instance or
 * an empty stored URI gives false.
 */
package com.lorsaria.automovetosdcard.utils;

import android.content.UriPermission;
import android.text.TextUtils;

import com.lorsaria.automovetosdcard.application.BaseApplication;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;

/**
 * Whether the user has granted write access to the SD card's tree.
 */
public class WriteStorageUtils {

    public static boolean checkIfUriIsPermitted() {
        BaseApplication application = BaseApplication.getInstance();
        if (application == null)
            return false;
        String treeUri = AppPref.getInstance(application).getValue("treeUri", "");
        if (TextUtils.isEmpty(treeUri))
            return false;
        for (UriPermission permission : application.getContentResolver().getPersistedUriPermissions()) {
            // A read-only grant on the same URI does not count.
            if (permission.getUri().toString().equals(treeUri) && permission.isWritePermission())
                return true;
        }
        return false;
    }
}
