package com.lorsaria.automovetosdcard.datawraper.model;

import java.io.File;

/**
 * One row of a folder listing: the file, "file" or "folder", and the number of entries inside.
 */
public class FileManagerModel {

    private final File file;
    private final String fileType;
    /**
     * Shown only for rows whose type is not "file", compared ignoring case.
     */
    private final int subFileCount;

    public FileManagerModel(File file, String fileType, int subFileCount) {
        this.file = file;
        this.fileType = fileType;
        this.subFileCount = subFileCount;
    }

    public File getFile() {
        return file;
    }

    public String getFileType() {
        return fileType;
    }

    public int getSubFileCount() {
        return subFileCount;
    }
}
