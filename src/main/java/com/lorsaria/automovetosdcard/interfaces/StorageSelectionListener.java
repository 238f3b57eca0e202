/*
 * Callback that receives the storage the user chose, as an int code.
 */
package com.lorsaria.automovetosdcard.interfaces;

public interface StorageSelectionListener {
    void onStorageSelected(int selectedStorage);
}
