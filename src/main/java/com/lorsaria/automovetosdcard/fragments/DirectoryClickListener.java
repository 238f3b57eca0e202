package com.lorsaria.automovetosdcard.fragments;

/**
 * A folder of the folder strip was tapped; both values are its position in the strip.
 */
public interface DirectoryClickListener {
    void onFolderSelected(int position, int folderIndex);
}
