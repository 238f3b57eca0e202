package com.lorsaria.automovetosdcard.utils;

import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;

import java.util.ArrayList;

/**
 * Hands the image list from the image tab to the preview screen, which clears it.
 */
public class PreviewHolder {
    /**
     * Static, so it lives as long as the process; items stay held until the preview screen clears
     * them.
     */
    public static final ArrayList<MediaModel> items = new ArrayList<>();
}
