package com.lorsaria.automovetosdcard.datawraper.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A file uploaded to Drive: its Drive id and checksum, and where it came from and went.
 */
@Entity(tableName = "drive_upload_track")
public class DriveUploadTrackTable {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public String driveFileId;
    public String name;
    public String md5Checksum;
    public String localPath;
    public String remotePath;

    /**
     * Passing 0 as id lets Room generate one on insert; any other value is stored as given.
     */
    public DriveUploadTrackTable(long id, String driveFileId, String name, String md5Checksum, String localPath,
                                 String remotePath) {
        this.id = id;
        this.driveFileId = driveFileId;
        this.name = name;
        this.md5Checksum = md5Checksum;
        this.localPath = localPath;
        this.remotePath = remotePath;
    }
}
