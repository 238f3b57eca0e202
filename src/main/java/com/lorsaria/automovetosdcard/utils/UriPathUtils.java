package com.lorsaria.automovetosdcard.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;

public class UriPathUtils {
    /**
     * The file path of a storage document: "primary:" ids are on the phone storage, others on
     * the SD card.
     */
    public static String getPath(Context context, Uri uri) {
        // Throws for a URI that is not a document URI.
        String id = DocumentsContract.getDocumentId(uri);
        int colon = id.indexOf(':');
        // Example: "primary:DCIM/Camera" maps to phone storage plus "/DCIM/Camera"; any other
        // volume id maps under the stored SD card path.
        String root = colon > 0 && id.substring(0, colon).equals("primary")
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : AppPref.getInstance(context).getValue("sdcardPath", "");
        // An id with no colon becomes the whole relative path under the SD card path.
        return root + "/" + id.substring(colon + 1);
    }
}
