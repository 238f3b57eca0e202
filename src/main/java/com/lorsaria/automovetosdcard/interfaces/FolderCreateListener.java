/*
 * Callback that receives the path chosen once a folder is created.
 */
package com.lorsaria.automovetosdcard.interfaces;

public interface FolderCreateListener {
    void onFolderCreated(String selectedPath);
}
