/*
 * Room row pairing a local folder with a Drive folder, with its options stored as ints. It is
 * Serializable, so a whole row can travel in a Bundle or Intent extra.
 */
package com.lorsaria.automovetosdcard.datawraper.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A local folder uploaded to a Drive folder: transferType 1 copies, 2 moves; the flags are 0/1.
 */
@Entity(tableName = "drive_pairs")
public class DrivePairsTable implements Serializable {

    /**
     * DaoAutoTransfer.updateDrivePair finds the row by this id, so a pair must keep the id Room
     * gave it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @NonNull
    public String localFolder;
    public String remoteFolder;
    public String remoteFolderId;
    public int includeHiddenFiles;
    public int includeSubFolders;
    public int transferType;
    public int enableFlag;

    public DrivePairsTable(@NonNull String localFolder, String remoteFolder, String remoteFolderId,
                           int includeHiddenFiles, int includeSubFolders, int transferType, int enableFlag) {
        this.localFolder = localFolder;
        this.remoteFolder = remoteFolder;
        this.remoteFolderId = remoteFolderId;
        this.includeHiddenFiles = includeHiddenFiles;
        this.includeSubFolders = includeSubFolders;
        this.transferType = transferType;
        this.enableFlag = enableFlag;
    }
}
