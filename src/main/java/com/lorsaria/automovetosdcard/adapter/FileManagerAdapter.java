/*
 * Lists FileManagerModel rows in one of two ways chosen by mode. "fileManager" (any case) shows
 * local files with multi-select, and any other value shows USB files from getUsbFile with taps
 * only. Selection lives in selectedFiles and selectionMode: a long press starts it, taps then
 * toggle files, and each change is reported through onFileSelected. A tap with no selection
 * running, or a tap on a USB row, goes to onUsbFileSelected with the other argument null. Only
 * clearSelection and updateModels notify, so rows recolour after a selection change only when they
 * are next bound.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.mjdev.libaums.fs.UsbFile;
import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.FileManagerModel;
import com.lorsaria.automovetosdcard.thumbnail.ThumbnailLoader;
import com.lorsaria.automovetosdcard.utils.DateFormatUtils;
import com.lorsaria.automovetosdcard.utils.FileChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.ViewHolder> {

    private Context context;
    /**
     * Public and writable from outside; the long press and taps also change it, and the last
     * deselect sets it false.
     */
    public boolean selectionMode;
    private List<FileManagerModel> models;
    /**
     * Compared with File.equals, which matches by path, so the taps and the long press here add a
     * given file at most once.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    private String mode;
    private OnFileActionListener listener;
    private FileChecker fileChecker;
    private ThumbnailLoader thumbnailLoader;

    public FileManagerAdapter(List<FileManagerModel> models, Context context, String mode, OnFileActionListener listener) {
        this.models = models;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        setHasStableIds(true);
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated against the list, so the row's root layout params from XML are applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_file_manager_view, viewGroup, false);
        // Both helpers are remade with each inflated row, replacing the ones bindItem used before.
        fileChecker = new FileChecker();
        thumbnailLoader = new ThumbnailLoader();
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, int pos) {
        FileManagerModel model = models.get(pos);

        if (null != model) {

            if (mode.equalsIgnoreCase("fileManager")) {
                // Only the type string "file" hides the count; a folder, or any other type, shows
                // it.
                if (model.getFileType().equalsIgnoreCase("file")) {
                    holder.tvFileCounts.setVisibility(View.GONE);
                } else {
                    holder.tvFileCounts.setVisibility(View.VISIBLE);
                }


                if (selectedFiles.contains(model.getFile())) {
                    holder.llMain.setBackgroundResource(R.color.gray_light);
                } else {
                    holder.llMain.setBackgroundResource(R.color.white);
                }

                holder.tvFileName.setText(model.getFile().getName());

                holder.tvModifiedDate.setText(DateFormatUtils.format(model.getFile().lastModified()));

                // With getSubFileCount 12, this gives "12 " followed by the items string.
                holder.tvFileCounts.setText(String.valueOf(model.getSubFileCount()).concat(" ").concat(context.getString(R.string.items)));

                if (isFolder(model.getFile())) {
                    holder.ivFolderImage.setImageResource(R.drawable.ic_folder);
                } else {
                    loadThumbnail(model.getFile(), holder);
                }

                // Only local rows get a long-click listener; the USB rows below have taps alone.
                holder.llMain.setOnLongClickListener(view -> onItemLongClick(model, view));
                holder.llMain.setOnClickListener(view -> onItemClick(model, view));
            } else {

                holder.tvFileName.setText(model.getUsbFile().getName());
                holder.llMain.setOnClickListener(view -> onUsbItemClick(model, view));
                holder.tvModifiedDate.setText(DateFormatUtils.format(model.getUsbFile().lastModified()));

                if (model.getUsbFile().isDirectory()) {
                    holder.ivFolderImage.setImageResource(R.drawable.ic_folder);
                } else {
                    // A plain USB file has no local File to load a thumbnail from.
                    holder.ivFolderImage.setImageResource(R.drawable.ic_file);
                }

            }
        }
    }

    private boolean onItemLongClick(FileManagerModel model, View view) {
        // Works only when no selection is running; a long press during one is still consumed but
        // changes nothing.
        if (!selectionMode) {
            selectionMode = true;

            if (!selectedFiles.contains(model.getFile())) {
                selectedFiles.add(model.getFile());
            }
            listener.onFileSelected(model.getFile());
        }
        return true;
    }

    private void onItemClick(FileManagerModel model, View view) {
        if (selectionMode) {
            // Toggles the file, and removing the last one ends selection mode. After long-pressing
            // A and then tapping A, the list is empty and selectionMode is false.
            if (selectedFiles.contains(model.getFile())) {
                selectedFiles.remove(model.getFile());
                if (selectedFiles.isEmpty()) {
                    selectionMode = false;
                }
            } else {
                selectedFiles.add(model.getFile());
            }

            listener.onFileSelected(model.getFile());
        } else {
            // Outside selection mode, a tap opens the local file through the same callback that
            // USB taps use, with the UsbFile argument null.
            listener.onUsbFileSelected(model.getFile(), null);
        }
    }

    private void onUsbItemClick(FileManagerModel model, View view) {
        listener.onUsbFileSelected(null, model.getUsbFile());
    }

    private boolean isFolder(File file) {
        return file.isDirectory();
    }

    /**
     * Checks run in order and the first match wins. Images and videos go to Glide, audio gets a
     * fixed icon, documents get a ThumbnailLoader image by name, and anything else gets the
     * generic file icon.
     */
    private void loadThumbnail(File file, ViewHolder holder) {

        if (fileChecker.isImage(file)) {
            Glide.with(context).load(file).into(holder.ivFolderImage);
        } else if (fileChecker.isVideo(file)) {
            Glide.with(context).load(file).into(holder.ivFolderImage);
        } else if (fileChecker.isAudio(file)) {
            holder.ivFolderImage.setImageResource(R.drawable.ic_audio_selected);
        } else if (fileChecker.isDocument(file)) {
            thumbnailLoader.load(file.getName(), holder.ivFolderImage);
        } else {
            holder.ivFolderImage.setImageResource(R.drawable.ic_file);
        }
    }

    public void updateModels(List<FileManagerModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    /**
     * Unlike the click handlers, this notifies, so every row drops its selected background at
     * once.
     */
    public void clearSelection() {
        selectionMode = false;
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it reach the selection state
     * directly.
     */
    public ArrayList<File> getSelectedFiles() {
        return selectedFiles;
    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvFileName)
        TextView tvFileName;

        @BindView(R.id.llMain)
        LinearLayout llMain;

        @BindView(R.id.ivFolderImage)
        AppCompatImageView ivFolderImage;

        @BindView(R.id.tvModifiedDate)
        TextView tvModifiedDate;

        @BindView(R.id.tvFileCounts)
        TextView tvFileCounts;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnFileActionListener {
        void onFileSelected(File file);

        void onUsbFileSelected(File file, UsbFile usbFile);
    }

    /**
     * With stable ids on, the id is just the index, so after updateModels an id names whatever
     * model now sits there.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Every position gets its own view type, so rows never share recycled holders.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
