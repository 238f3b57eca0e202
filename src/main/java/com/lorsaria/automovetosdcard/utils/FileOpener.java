/*
 * Opens a file in another app through a content URI, and styles the five category tabs of the
 * storage screens with icons and labels. openFile works out the MIME type from the extension and
 * falls back to any viewer when none is known. attach inflates each tab's custom view once and
 * restyles it on every call, so it can be called again whenever the selection changes.
 */
package com.lorsaria.automovetosdcard.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.lorsaria.automovetosdcard.R;

import java.io.File;

/**
 * Opens files with the apps of the device, and draws the five category tabs of the storage
 * screens (icon, label, selected highlight).
 */
public class FileOpener {

    /**
     * Indexed by tab position: image, audio, video, document, APK; the two arrays must stay in the
     * same order.
     */
    private static final int[] TAB_ICONS = {R.drawable.drawable_image, R.drawable.drawable_audio,
            R.drawable.drawable_video, R.drawable.drawable_document, R.drawable.drawable_apk};
    private static final int[] TAB_NAMES = {R.string.device_image, R.string.device_audio,
            R.string.device_video, R.string.device_document, R.string.device_apk};

    public void openFile(Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                type == null ? "*/*" : type);
        // Grants the viewer read access to that URI; NEW_TASK lets a non-activity context start
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the type.
            Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives each tab its icon and label view and highlights the selected tab.
     */
    public void attach(TabLayout tabLayout) {
        attach(tabLayout, tabLayout.getSelectedTabPosition());
    }

    /**
     * As above, highlighting the tab of the page shown: a pager tells its listeners before the
     * TabLayout has moved.
     */
    public void attach(TabLayout tabLayout, int selectedPosition) {
        Context context = tabLayout.getContext();
        // Stops at whichever is smaller, the tab count or five, so any extra tabs keep their
        // default look.
        for (int i = 0; i < tabLayout.getTabCount() && i < TAB_ICONS.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The view is inflated only once per tab; later calls reuse it.
            if (tab.getCustomView() == null) {
                View view = LayoutInflater.from(context).inflate(R.layout.custom_tab_view, null, false);
                ((ImageView) view.findViewById(R.id.ivTabImage)).setImageResource(TAB_ICONS[i]);
                ((TextView) view.findViewById(R.id.tvTabName)).setText(TAB_NAMES[i]);
                tab.setCustomView(view);
            }
            View view = tab.getCustomView();
            boolean selected = i == selectedPosition;
            TextView name = view.findViewById(R.id.tvTabName);
            // Only the selected tab shows its label; the others show the icon alone.
            name.setVisibility(selected ? View.VISIBLE : View.GONE);
            name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            view.findViewById(R.id.llMain).setBackgroundResource(selected ? R.drawable.tab_selected_bg
                    : R.drawable.tab_un_selected_bg);
        }
    }
}
