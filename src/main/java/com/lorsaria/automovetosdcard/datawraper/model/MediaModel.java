package com.lorsaria.automovetosdcard.datawraper.model;

import java.io.File;

/**
 * One file of a media list, with its selection flag and the folder label it is shown under.
 */
public class MediaModel {

    private final File file;
    private boolean selected;
    /**
     * Null until set.
     */
    private String directoryName;

    public MediaModel(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }
}
