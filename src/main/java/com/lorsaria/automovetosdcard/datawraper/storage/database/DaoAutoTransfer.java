/*
 * Room DAO over the auto and schedule rule tables and the Drive account, pair, history and
 * upload-track tables; Room generates the implementation from these annotations.
 */
package com.lorsaria.automovetosdcard.datawraper.storage.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.lorsaria.automovetosdcard.datawraper.model.AutoTransferModel;
import com.lorsaria.automovetosdcard.datawraper.model.DriveAccountTable;
import com.lorsaria.automovetosdcard.datawraper.model.DriveHistoryTable;
import com.lorsaria.automovetosdcard.datawraper.model.DrivePairsTable;
import com.lorsaria.automovetosdcard.datawraper.model.DriveUploadTrackTable;
import com.lorsaria.automovetosdcard.datawraper.model.ScheduleTransferModel;

import java.util.List;

/**
 * Reads and writes the transfer rules and the Drive tables.
 */
@Dao
public interface DaoAutoTransfer {

    /**
     * LIKE treats % and _ in path as wildcards and matches ASCII letters regardless of case, so
     * "/sd/a_b" also finds "/sd/axb". Returns null when no row matches.
     */
    @Query("SELECT sourcePath FROM auto_transfer WHERE sourcePath LIKE :path LIMIT 1")
    String isSourcePathExistInAuto(String path);

    @Query("SELECT sourcePath FROM schedule_transfer WHERE sourcePath LIKE :path LIMIT 1")
    String isSourcePathExistInSchedule(String path);

    /**
     * Returns the matched stored destination rather than a boolean, so callers test the result for
     * null.
     */
    @Query("SELECT destinationPath FROM auto_transfer WHERE destinationPath LIKE :path LIMIT 1")
    String isDestinationPathExistAuto(String path);

    @Query("SELECT destinationPath FROM schedule_transfer WHERE destinationPath LIKE :path LIMIT 1")
    String isDestinationPathExistSchedule(String path);

    @Query("SELECT * FROM auto_transfer")
    List<AutoTransferModel> getAutoTransferData();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM auto_transfer WHERE id = :id")
    AutoTransferModel getAutoTransferData(int id);

    @Query("SELECT * FROM schedule_transfer")
    List<ScheduleTransferModel> getScheduleTransferData();

    @Query("SELECT * FROM schedule_transfer WHERE id = :id")
    ScheduleTransferModel getScheduleTransferData(int id);

    /**
     * Returns the new row id; a model whose id is 0 gets one generated by Room.
     */
    @Insert
    long insertAutoTransfer(AutoTransferModel model);

    @Insert
    long insertScheduleTransfer(ScheduleTransferModel model);

    /**
     * Overwrites the row's whole destination column; if no row has this id, nothing changes.
     */
    @Query("UPDATE auto_transfer SET destinationPath = :path WHERE id = :id")
    void addDestinationPathAuto(int id, String path);

    /**
     * Writes path over the row's sourcePath as a whole; the query itself appends nothing.
     */
    @Query("UPDATE auto_transfer SET sourcePath = :path WHERE id = :id")
    void addSourcePathInAuto(int id, String path);

    @Query("UPDATE schedule_transfer SET destinationPath = :path WHERE id = :id")
    void addDestinationPathSchedule(int id, String path);

    @Query("UPDATE schedule_transfer SET sourcePath = :path WHERE id = :id")
    void addSourcePathInSchedule(int id, String path);

    @Query("SELECT * FROM drive_account")
    List<DriveAccountTable> getAccountData();

    /**
     * Matches the account by email, the table's primary key.
     */
    @Query("UPDATE drive_account SET authToken = :token WHERE emailAddress = :email")
    void updateAccountAuthToken(String email, String token);

    @Query("SELECT * FROM drive_pairs")
    List<DrivePairsTable> getDriveTransferPairs();

    /**
     * Room matches the row by its primary key id and rewrites every column.
     */
    @Update
    void updateDrivePair(DrivePairsTable pair);

    @Insert
    void insertDriveHistoryLog(DriveHistoryTable history);

    @Insert
    void insertDriveUploadEntry(DriveUploadTrackTable entry);

    /**
     * Matches exactly on both path and checksum. uploadFolder skips a file when the count is above
     * 0, so an edited file with a new checksum uploads again.
     */
    @Query("SELECT COUNT(*) FROM drive_upload_track WHERE localPath = :localPath AND md5Checksum = :md5")
    int countDriveUploadEntries(String localPath, String md5);
}
