/*
 * Wraps one ArrayList of FileAutoTransfer objects; the list starts null, and the setter stores the
 * caller's list reference rather than a copy.
 */
package com.lorsaria.automovetosdcard.datawraper.model;

import java.util.ArrayList;

public class FileAutoTransferMaster {

    private ArrayList<FileAutoTransfer> lstGetAllFiles;

    public ArrayList<FileAutoTransfer> getLstGetAllFiles() {
        return lstGetAllFiles;
    }

    public void setLstGetAllFiles(ArrayList<FileAutoTransfer> lstGetAllFiles) {
        this.lstGetAllFiles = lstGetAllFiles;
    }
}
