package com.lorsaria.automovetosdcard.utils;

import java.io.File;

public class FileUtils {
    /**
     * The folder at path, created when missing.
     */
    public static File getDirectory(String path) {
        // Parent folders are created too; the File is returned whether or not creation succeeded.
        File directory = new File(path);
        if (!directory.exists())
            directory.mkdirs();
        return directory;
    }
}
