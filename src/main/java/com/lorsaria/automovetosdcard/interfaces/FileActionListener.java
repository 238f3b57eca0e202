/*
 * Single callback telling a listener to reload the data it shows.
 */
package com.lorsaria.automovetosdcard.interfaces;

public interface FileActionListener {
    void refreshData();
}
