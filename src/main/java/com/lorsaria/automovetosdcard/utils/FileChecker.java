/*
 * Sorts files into image, audio, video, document or APK by matching the lowercased extension of
 * the name against fixed lists.
 */
package com.lorsaria.automovetosdcard.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Tells a file's category from its extension.
 */
public class FileChecker {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "flac", "amr", "wma");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "mkv", "3gp", "avi", "webm", "mov", "flv", "wmv");
    private static final List<String> DOCUMENTS = Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls",
            "xlsx", "txt", "csv", "rtf", "odt");

    /**
     * The extension without the dot, lower case; empty when the name has none.
     */
    public String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.GZ" → "gz"; "README" and "name." → ""; ".nomedia" →
        // "nomedia".
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public boolean isImage(File file) {
        // Matching is exact, so a name without an extension, or with an unlisted one, falls into
        // no category.
        return IMAGES.contains(getExtension(file.getName()));
    }

    public boolean isAudio(File file) {
        return AUDIO.contains(getExtension(file.getName()));
    }

    public boolean isVideo(File file) {
        return VIDEOS.contains(getExtension(file.getName()));
    }

    public boolean isDocument(File file) {
        return DOCUMENTS.contains(getExtension(file.getName()));
    }

    public boolean isApk(File file) {
        return "apk".equals(getExtension(file.getName()));
    }
}
