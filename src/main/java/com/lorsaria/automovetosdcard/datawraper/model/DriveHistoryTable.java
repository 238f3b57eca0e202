/*
 * Room row that DriveHelper.uploadFolder writes after each uploaded file. It copies the account
 * fields and records the path, the size in bytes and the time in epoch milliseconds.
 */
package com.lorsaria.automovetosdcard.datawraper.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One line of the Drive upload history: what ran (transferType), how it ended (status) and why
 * (code), with the file concerned.
 */
@Entity(tableName = "drive_history")
public class DriveHistoryTable {

    /**
     * The constructor leaves this at 0, so Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String accountId;
    public String accountDisplayName;
    public String emailAddress;
    /**
     * Holds the pair's transferType; uploadFolder stores status 5 and code 14 alongside it for
     * each file it finishes.
     */
    public int transferType;
    public String message;
    public int status;
    public int code;
    public String path;
    public long size;
    public long timestamp;

    public DriveHistoryTable(String accountId, String accountDisplayName, String emailAddress, int transferType,
                             String message, int status, int code, String path, long size, long timestamp) {
        this.accountId = accountId;
        this.accountDisplayName = accountDisplayName;
        this.emailAddress = emailAddress;
        this.transferType = transferType;
        this.message = message;
        this.status = status;
        this.code = code;
        this.path = path;
        this.size = size;
        this.timestamp = timestamp;
    }
}
