package com.lorsaria.automovetosdcard.datawraper.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An automatic transfer rule: source folders (joined by "___sep___auto___transfer___") whose
 * files are moved into the destination folder.
 */
@Entity(tableName = "auto_transfer")
public class AutoTransferModel {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String sourcePath;
    private String destinationPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }
}
