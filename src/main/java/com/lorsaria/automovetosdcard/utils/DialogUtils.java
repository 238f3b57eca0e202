/*
 * Builds the app's alert dialogs and the storage drop-down, and returns the user's choice through
 * the caller's listeners. Dialog buttons go through relay, so callers pass ordinary view click
 * listeners and receive the pressed button as the view. showCreateFolderDialog also does the work
 * itself. It creates the folder with plain file calls and falls back to the SD card's document
 * tree, looked up through MediaUtils.findDocument, before reporting the path or null.
 */
package com.lorsaria.automovetosdcard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.documentfile.provider.DocumentFile;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.interfaces.FolderCreateListener;
import com.lorsaria.automovetosdcard.interfaces.StorageSelectionListener;

import java.io.File;

/**
 * The app's dialogs.
 */
public class DialogUtils {

    /**
     * Adapts a view listener to a dialog listener; with a null listener the button only does its
     * default job of closing the dialog.
     */
    private static DialogInterface.OnClickListener relay(View.OnClickListener listener) {
        return (dialog, which) -> {
            if (listener != null)
                listener.onClick(((AlertDialog) dialog).getButton(which));
        };
    }

    /**
     * Yes/no question.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         View.OnClickListener yes, View.OnClickListener no) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.yes, relay(yes))
                .setNegativeButton(R.string.no, relay(no)).show();
    }

    /**
     * Asks where the selected files go: the phone or the SD card.
     */
    public static void showTransferDialog(Activity activity, View.OnClickListener internal, View.OnClickListener external) {
        new AlertDialog.Builder(activity).setTitle(R.string.select_destination_storage)
                .setPositiveButton(R.string.internal_storage, relay(internal))
                .setNegativeButton(R.string.sd_card_storage, relay(external)).show();
    }

    /**
     * Explains that the SD card needs the user's permission, then asks for it.
     */
    public static void showTreeAccessDialog(Activity activity, View.OnClickListener grant) {
        new AlertDialog.Builder(activity).setTitle(R.string.sd_card_access)
                .setMessage(R.string.sd_card_access_message)
                .setPositiveButton(R.string.allow, relay(grant)).show();
    }

    public static void showAlertDialog(Activity activity, Context context, String message, String title,
                                       View.OnClickListener ok) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), relay(ok)).show();
    }

    public static void showOkDialog(Activity activity, View.OnClickListener ok, String title, String message) {
        // The dialog is not cancelable: pressing back or tapping outside does not close it, so OK
        // is the only way out.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, relay(ok)).show();
    }

    /**
     * Where to browse or save: the phone or the SD card (offered only when one is attached).
     */
    public static void showStorageSelectionDialog(Activity activity, Context context, boolean sdAttached, String title,
                                                  View.OnClickListener internal, View.OnClickListener sdCard) {
        // An empty or null title falls back to the select-destination text.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.select_destination_storage) : title)
                .setPositiveButton(R.string.internal_storage, relay(internal));
        // Without an SD card the dialog offers only the internal button, so sdCard is never
        // called.
        if (sdAttached)
            builder.setNegativeButton(R.string.sd_card_storage, relay(sdCard));
        builder.show();
    }

    /**
     * Drop-down under the storage title: phone storage (0), and the SD card (1) when known.
     */
    public static void showStoragePopup(Activity activity, AppCompatImageView anchor, LinearLayout parent,
                                        boolean unused, StorageSelectionListener listener) {
        // The popup is anchored on the layout when one is given, else on the icon.
        PopupMenu popup = new PopupMenu(activity, parent != null ? parent : anchor);
        popup.getMenu().add(0, 0, 0, R.string.internal_storage);
        // The SD item appears only once an SD card path has been saved.
        if (!TextUtils.isEmpty(AppPref.getInstance(activity).getValue("sdcardPath", "")))
            popup.getMenu().add(0, 1, 1, R.string.sd_card_storage);
        popup.setOnMenuItemClickListener(item -> {
            // Hands the item id to the listener: 0 for phone storage, 1 for the SD card.
            listener.onStorageSelected(item.getItemId());
            return true;
        });
        popup.show();
    }

    /**
     * Asks for a name and creates the folder in parentPath (through the SD card's tree when the
     * folder is on the SD card), then hands its path to the listener.
     */
    public static void showCreateFolderDialog(Activity activity, String title, String defaultName, String parentPath,
                                              int storageType, String treeUri, FolderCreateListener listener, File parent) {
        EditText input = new EditText(activity);
        input.setText(defaultName);
        new AlertDialog.Builder(activity).setTitle(title).setView(input)
                .setPositiveButton(R.string.create_new_folder, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A blank or spaces-only name reports null and creates nothing.
                    if (TextUtils.isEmpty(name)) {
                        listener.onFolderCreated(null);
                        return;
                    }
                    File folder = new File(parentPath, name);
                    // A folder that already exists counts as created.
                    boolean created = folder.isDirectory() || folder.mkdirs();
                    // When the plain call fails for storage type 1 and a tree was granted, the
                    // folder is made through the document tree instead.
                    if (!created && storageType == 1 && !TextUtils.isEmpty(treeUri)) {
                        DocumentFile tree = DocumentFile.fromTreeUri(activity, Uri.parse(treeUri));
                        String root = AppPref.getInstance(activity).getValue("sdcardPath", "");
                        // The tree itself stands for the SD root. Deeper parents are found by
                        // walking the path below the root, e.g. root /storage/sd and parent
                        // /storage/sd/DCIM/Camera → DCIM, then Camera. Any part missing from the
                        // tree gives null, and the creation fails.
                        DocumentFile directory = parentPath.equals(root) ? tree
                                : MediaUtils.findDocument(tree, root, new File(parentPath));
                        created = directory != null && directory.createDirectory(name) != null;
                    }
                    // Reports the java.io path in both cases, even when the folder was made
                    // through the tree.
                    listener.onFolderCreated(created ? folder.getAbsolutePath() : null);
                })
                .setNegativeButton(R.string.no, null).show();
    }
}
