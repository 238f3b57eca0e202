/*
 * Carries the text and fill levels for one storage summary: a heading, titles for internal, SD and
 * OTG storage, and an integer progress value for each of the three. All values arrive through the
 * constructor and can later be replaced through setters. No value is checked, so a progress number
 * outside any expected range is kept as given.
 */
package com.lorsaria.automovetosdcard.datawraper.model;

public class StorageDataModel {

    private String storageHeading;
    private String storageInternalTitle;
    private String storageSDTitle;
    private String storageOTGTitle;
    private int storageInternalProgress;
    private int storageSDProgress;
    private int storageOTGProgress;

    /**
     * Arguments go heading, then the internal, SD and OTG titles, then the internal, SD and OTG
     * progress values. The assignments below run in a different order, but each value lands in its
     * matching field. For example, new StorageDataModel("Storage", "Internal", "SD", "OTG", 40,
     * 75, 0) gives getStorageSDProgress() 75 and getStorageOTGTitle() "OTG".
     */
    public StorageDataModel(String heading, String internalTitle, String sdTitle, String otgTitle, int internalProgress, int sdProgress, int otgProgress) {
        this.storageHeading = heading;
        this.storageInternalTitle = internalTitle;
        this.storageOTGTitle = otgTitle;
        this.storageSDTitle = sdTitle;
        this.storageInternalProgress = internalProgress;
        this.storageSDProgress = sdProgress;
        this.storageOTGProgress = otgProgress;
    }

    public String getStorageHeading() {
        return storageHeading;
    }

    public void setStorageHeading(String storageHeading) {
        this.storageHeading = storageHeading;
    }

    public String getStorageInternalTitle() {
        return storageInternalTitle;
    }

    public void setStorageInternalTitle(String storageInternalTitle) {
        this.storageInternalTitle = storageInternalTitle;
    }

    public String getStorageSDTitle() {
        return storageSDTitle;
    }

    public void setStorageSDTitle(String storageSDTitle) {
        this.storageSDTitle = storageSDTitle;
    }

    public String getStorageOTGTitle() {
        return storageOTGTitle;
    }

    public void setStorageOTGTitle(String storageOTGTitle) {
        this.storageOTGTitle = storageOTGTitle;
    }

    public int getStorageInternalProgress() {
        return storageInternalProgress;
    }

    public void setStorageInternalProgress(int storageInternalProgress) {
        this.storageInternalProgress = storageInternalProgress;
    }

    public int getStorageSDProgress() {
        return storageSDProgress;
    }

    public void setStorageSDProgress(int storageSDProgress) {
        this.storageSDProgress = storageSDProgress;
    }

    public int getStorageOTGProgress() {
        return storageOTGProgress;
    }

    public void setStorageOTGProgress(int storageOTGProgress) {
        this.storageOTGProgress = storageOTGProgress;
    }
}
