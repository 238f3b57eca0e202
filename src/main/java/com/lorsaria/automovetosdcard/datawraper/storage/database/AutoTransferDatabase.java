/*
 * Builds the Room database "auto_transfer_db" over the six entity tables and returns one shared
 * instance. Its daoAutoTransfer gives all reads and writes.
 */
package com.lorsaria.automovetosdcard.datawraper.storage.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lorsaria.automovetosdcard.datawraper.model.AutoTransferModel;
import com.lorsaria.automovetosdcard.datawraper.model.DriveAccountTable;
import com.lorsaria.automovetosdcard.datawraper.model.DriveHistoryTable;
import com.lorsaria.automovetosdcard.datawraper.model.DrivePairsTable;
import com.lorsaria.automovetosdcard.datawraper.model.DriveUploadTrackTable;
import com.lorsaria.automovetosdcard.datawraper.model.ScheduleTransferModel;

/**
 * The app's database. The screens and the service query it on the main thread.
 */
@Database(entities = {AutoTransferModel.class, ScheduleTransferModel.class, DriveAccountTable.class,
        DrivePairsTable.class, DriveHistoryTable.class, DriveUploadTrackTable.class}, version = 1)
public abstract class AutoTransferDatabase extends RoomDatabase {

    private static AutoTransferDatabase instance;
    private static Context instanceContext;

    public abstract DaoAutoTransfer daoAutoTransfer();

    public static synchronized AutoTransferDatabase getAppDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // The instance is rebuilt when the application context changes. synchronized keeps two
        // threads from building two instances at once.
        if (instance == null || instanceContext != appContext) {
            // allowMainThreadQueries stops Room from throwing IllegalStateException for DAO calls
            // made on the main thread. A change to any entity needs a higher version and a
            // migration, or Room fails when it opens an existing database.
            instance = Room.databaseBuilder(appContext, AutoTransferDatabase.class, "auto_transfer_db")
                    .allowMainThreadQueries().build();
            instanceContext = appContext;
        }
        return instance;
    }
}
