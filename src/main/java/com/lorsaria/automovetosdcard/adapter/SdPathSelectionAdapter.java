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

import com.github.mjdev.libaums.fs.UsbFile;
import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.FileManagerModel;
import com.lorsaria.automovetosdcard.utils.DateFormatUtils;

import java.io.File;
import java.util.List;

/**
 * Lists FileManagerModel entries; an entry with no File is drawn as the "up folder" row, and every
 * row click goes to the FileClickListener.
 */
public class SdPathSelectionAdapter extends RecyclerView.Adapter<SdPathSelectionAdapter.ViewHolder> {

    private final Context context;
    private final FileClickListener listener;
    private List<FileManagerModel> files;

    /**
     * Constructor of SdPathSelectionAdapter class.
     *
     * @param files    : list of files
     * @param context  : context
     * @param filesize : not used by this adapter
     * @param listener : listener for item clicks
     */
    public SdPathSelectionAdapter(List<FileManagerModel> files, Context context, String filesize, FileClickListener listener) {
        this.files = files;
        this.context = context;
        this.listener = listener;
        // Stable ids are just the position (see getItemId), so an id names a slot, not a file;
        // after updateFiles the same id may point to a different entry.
        setHasStableIds(true);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Reads the bound position; the holder's adapter position can differ, or be NO_POSITION,
        // while updates are pending.
        final FileManagerModel fileModel = files.get(position);
        // Null entries leave the holder as it was last bound, so a recycled row may still show an
        // older file's text and click listener.
        if (fileModel != null) {
            // hide the item count for plain files
            if (fileModel.getFileType().equalsIgnoreCase("file"))
                holder.tvFileCounts.setVisibility(View.GONE);
            else holder.tvFileCounts.setVisibility(View.VISIBLE);

            // Name, date and icon are set only when a File exists: a folder icon for directories,
            // the file icon otherwise. The up-folder row has no date.
            if (fileModel.getFile() != null) {
                holder.tvFileName.setText(fileModel.getFile().getName());
                holder.tvModifiedDate.setText(DateFormatUtils.format(fileModel.getFile().lastModified()));
                holder.ivFolderImage.setVisibility(View.VISIBLE);
                if (isFolder(fileModel.getFile())) {
                    holder.ivFolderImage.setImageResource(R.drawable.ic_folder);
                } else {
                    holder.ivFolderImage.setImageResource(R.drawable.ic_file);
                }
            } else {
                holder.ivFolderImage.setVisibility(View.GONE);
                holder.tvFileName.setText(R.string.up_folder);
                holder.tvModifiedDate.setText("");
            }
            //On item click
            holder.llMain.setOnClickListener(view -> listener.onFileClick(fileModel.getFile(), null));
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public SdPathSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // set and inflate the item view
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_manager_view, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never reused across positions.
        return position;
    }

    @Override
    public long getItemId(int index) {
        // Ids equal positions; this backs setHasStableIds(true) in the constructor.
        return index;
    }


    /**
     * @param file file to check
     * @return true if folder false if not
     */
    private boolean isFolder(File file) {
        return file.isDirectory();
    }


    /**
     * Callback for clicks on a list item.
     */
    public interface FileClickListener {
        /**
         * Carries a local File or a USB entry; this adapter always passes null for the USB entry.
         */
        void onFileClick(File file, UsbFile usbEntry);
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


        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields; each id must exist in item_file_manager_view or binding
            // fails.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * @param files new list of files to show
     */
    public void updateFiles(List<FileManagerModel> files) {
        this.files = files;
        // The whole list is redrawn because ids follow positions and cannot track moved items.
        notifyDataSetChanged();
    }


}
