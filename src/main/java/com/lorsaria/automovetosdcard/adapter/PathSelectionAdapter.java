/*
 * Lists local files and folders so the user can pick a path, reporting a tapped row's absolute
 * path to OnPathClickListener. bindItem fills in the name, modified date and item count, then sets
 * the icon. Folders get a folder icon, images and videos a Glide load, and other files a fixed
 * icon chosen by type and, for documents, by extension. No selection is kept; updateList swaps in
 * a new list and rebinds every row.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.FileManagerModel;
import com.lorsaria.automovetosdcard.utils.DateFormatUtils;
import com.lorsaria.automovetosdcard.utils.FileChecker;

import java.io.File;
import java.util.List;

public class PathSelectionAdapter extends RecyclerView.Adapter<PathSelectionAdapter.ViewHolder> {
    private Context context;
    private OnPathClickListener listener;
    private List<FileManagerModel> models;
    private FileChecker fileChecker;

    public PathSelectionAdapter(Context context, List<FileManagerModel> models, OnPathClickListener listener) {
        this.context = context;
        this.models = models;
        this.listener = listener;
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_file_picker, viewGroup, false);
        // A fresh FileChecker is made per inflated row and replaces the previous one.
        fileChecker = new FileChecker();

        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, int pos) {
        FileManagerModel model = models.get(pos);
        if (null != model) {
            // Only the type "file" hides the count; other types show it.
            if (model.getFileType().equalsIgnoreCase("file")) {
                holder.tvFileCounts.setVisibility(View.GONE);
            } else {
                holder.tvFileCounts.setVisibility(View.VISIBLE);
            }

            // Set for every row, hidden or not; a count of 3 gives "3 " plus the items string.
            holder.tvFileCounts.setText(String.valueOf(model.getSubFileCount()).concat(" ").concat(context.getString(R.string.items)));
            holder.tvFileName.setText(model.getFile().getName());
            // The listener is replaced on each bind so that the lambda holds this row's model.
            holder.llMain.setOnClickListener(view -> onItemClick(model, view));
            holder.tvModifiedDate.setText(DateFormatUtils.format(model.getFile().lastModified()));
            // A load the recycled row started for an earlier file must not land on this one.
            Glide.with(context).clear(holder.ivFolderImage);

            if (isFolder(model.getFile())) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_folder);
            } else {
                loadThumbnail(model.getFile(), holder);
            }
        }
    }

    private void onItemClick(FileManagerModel model, View view) {
        // Folders and files alike report their absolute path.
        listener.onPathClicked(model.getFile().getAbsolutePath());
    }

    private boolean isFolder(File file) {
        return file.isDirectory();
    }

    private void setDocumentIcon(File file, ViewHolder holder) {
        // Matched case-insensitively, so "Slides.PPTX" gets the ppt icon. Any other non-empty
        // extension falls to the text icon, and an empty one sets no icon here.
        String extension = fileChecker.getExtension(file.getName());

        if (!TextUtils.isEmpty(extension)) {
            if (extension.equalsIgnoreCase("pdf")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_pdf);
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_word);
            } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_ppt);
            } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_excel);
            } else if (extension.equalsIgnoreCase("csv")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_csv);
            } else if (extension.equalsIgnoreCase("apk")) {
                holder.ivFolderImage.setImageResource(R.drawable.ic_apk_unselected);
            } else {
                holder.ivFolderImage.setImageResource(R.drawable.ic_text);
            }
        }
    }

    /**
     * The first check that matches wins. Images and videos are both loaded by Glide into the row's
     * icon, audio gets a fixed icon, documents get the one chosen by setDocumentIcon, and the rest
     * get the generic file icon.
     */
    private void loadThumbnail(File file, ViewHolder holder) {
        if (fileChecker.isImage(file)) {
            Glide.with(context).load(file).into(holder.ivFolderImage);
        } else if (fileChecker.isVideo(file)) {
            Glide.with(context).load(file).into(holder.ivFolderImage);
        } else if (fileChecker.isAudio(file)) {
            holder.ivFolderImage.setImageResource(R.drawable.ic_audio_selected);
        } else if (fileChecker.isDocument(file)) {
            setDocumentIcon(file, holder);
        } else {
            holder.ivFolderImage.setImageResource(R.drawable.ic_file);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Its five fields are filled by ButterKnife.bind in the constructor and stay set until the
     * binding is unbound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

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

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces the list reference and rebinds every row; the list passed in is used as it is.
     */
    public void updateList(List<FileManagerModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public interface OnPathClickListener {
        void onPathClicked(String path);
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
