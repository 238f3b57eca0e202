/*
 * Pairs a folder name with its list of media files and a selection flag that starts false.
 */
package com.lorsaria.automovetosdcard.datawraper.model;

import java.util.ArrayList;

/**
 * One entry of a folder strip: the folder's name and its files.
 */
public class AllImageModel {

    private final String folderName;
    private final ArrayList<MediaModel> lstImages;
    private boolean selected;

    public AllImageModel(String folderName, ArrayList<MediaModel> lstImages) {
        this.folderName = folderName;
        // The list is stored by reference, so changes made through it or through getLstImages show
        // in both places.
        this.lstImages = lstImages;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<MediaModel> getLstImages() {
        return lstImages;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
