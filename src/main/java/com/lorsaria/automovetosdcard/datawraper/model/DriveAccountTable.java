/*
 * Room row for one Drive account, keyed by email address; DriveHelper copies its id, display name
 * and email into each history row.
 */
package com.lorsaria.automovetosdcard.datawraper.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in Google account whose Drive receives the uploads, with its access token.
 */
@Entity(tableName = "drive_account")
public class DriveAccountTable {

    @PrimaryKey
    @NonNull
    public String emailAddress;
    public String accountId;
    public String accountDisplayName;
    /**
     * updateAccountAuthToken replaces this value in place, matching the row on emailAddress.
     */
    public String authToken;

    public DriveAccountTable(@NonNull String emailAddress, String accountId, String accountDisplayName, String authToken) {
        this.emailAddress = emailAddress;
        this.accountId = accountId;
        this.accountDisplayName = accountDisplayName;
        this.authToken = authToken;
    }
}
