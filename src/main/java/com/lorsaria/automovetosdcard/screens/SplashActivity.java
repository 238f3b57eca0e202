package com.lorsaria.automovetosdcard.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;

import java.io.File;

/**
 * The start: stores the SD card's path (the removable storage volume, or empty when there is
 * none) in "sdcardPath", which every screen reads, then opens the phone storage screen.
 */
public class SplashActivity extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored on every start, before any other screen opens. A card taken out since the last
        // run therefore leaves an empty path.
        AppPref.getInstance(this).setValue("sdcardPath", findSdCardPath());
        startActivity(new Intent(this, InternalStorageScreen.class));
        finish();
    }

    private String findSdCardPath() {
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            File directory = volume.getDirectory();
            // Only a removable volume counts. An unmounted one has no directory and is passed
            // over.
            if (volume.isRemovable() && directory != null && directory.isDirectory())
                return directory.getAbsolutePath();
        }
        // An empty path means there is no SD card, and readers of "sdcardPath" treat it that way.
        return "";
    }
}
