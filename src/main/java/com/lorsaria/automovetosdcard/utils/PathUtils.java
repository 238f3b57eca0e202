package com.lorsaria.automovetosdcard.utils;

import android.webkit.MimeTypeMap;

public class PathUtils {
    /**
     * The MIME type of a file from its extension; a generic binary type when unknown.
     */
    public static String getMimeType(String path) {
        // A name without an extension yields an empty one and so the generic type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(new FileChecker().getExtension(path));
        return type == null ? "application/octet-stream" : type;
    }
}
