package com.lorsaria.automovetosdcard.interfaces;

/**
 * Row callbacks of the media lists: tap, long press (select), expand icon (open) and a search
 * that found nothing.
 */
public interface MediaItemListener {
    void onItemClick(int position, String path);

    void onItemSelect(int position, String path);

    void onItemOpen(int position, String path);

    /**
     * Takes no position or path, since the search matched no row.
     */
    void showSearchEmpty();
}
