/*
 * Shows MediaModel files in a RecyclerView with a name filter and a selection overlay, and reports
 * taps to a MediaItemListener. allFiles holds the full set, and filteredFiles holds the rows that
 * getItemCount and bindItem read. The Filter from getFilter builds a subset of allFiles by name
 * and swaps it into filteredFiles. The selected list and the selection mode come from the caller
 * and are only read here, so a row's look changes only after the caller changes them and the row
 * is rebound.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.interfaces.MediaItemListener;
import com.lorsaria.automovetosdcard.thumbnail.ThumbnailLoader;

import java.io.File;
import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> implements Filterable {

    private ArrayList<MediaModel> allFiles;
    private ArrayList<MediaModel> filteredFiles;
    private Context context;
    private MediaItemListener listener;
    /**
     * Owned by the caller; only contains is used on it, so whether an item counts as selected
     * depends on MediaModel.equals.
     */
    private ArrayList<MediaModel> selectedFiles;
    private boolean selectionMode;
    private ThumbnailLoader thumbnailLoader;

    public DocumentAdapter(ArrayList<MediaModel> allFiles, ArrayList<MediaModel> selectedFiles, Context context,
                           String title, MediaItemListener listener) {
        this.allFiles = allFiles;
        // filteredFiles starts as the very list passed in, not a copy, so both fields name one
        // list until a filter or updateData replaces it.
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
        this.context = context;
        this.listener = listener;
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_document_view, viewGroup, false);
        // Each inflated row replaces thumbnailLoader with a new one, and bindItem uses whichever
        // is current.
        thumbnailLoader = new ThumbnailLoader();
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Reads the position argument; the holder's adapter position can differ from it, or be
        // NO_POSITION, while updates are pending.
        MediaModel item = filteredFiles.get(position);
        File currentFile = item.getFile();

        if (null != currentFile) {
            // Selection mode or a selected item shows the rlMediaMain layer, and only selected
            // items add ivSelected and the dark background. So with selectionMode false, a
            // selected item still looks selected.
            if (selectionMode || selectedFiles.contains(item)) {
                holder.rlMediaMain.setVisibility(View.VISIBLE);
                if (selectedFiles.contains(item)) {
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    holder.rlMediaMain.setBackgroundResource(R.color.blackOpacity);
                } else {
                    holder.ivSelected.setVisibility(View.GONE);
                    holder.rlMediaMain.setBackgroundResource(R.color.transparent);
                }
            } else {
                holder.ivSelected.setVisibility(View.GONE);
                holder.rlMediaMain.setVisibility(View.GONE);
                holder.tvMediaName.setVisibility(View.VISIBLE);
            }

            thumbnailLoader.load(currentFile.getName(), holder.ivMediaImage);
            String fileName = currentFile.getName();
            // Drops only the last extension: "report.final.pdf" shows as "report.final", "notes"
            // stays whole, and ".nomedia" becomes empty because lastIndexOf returns 0.
            if (fileName.lastIndexOf(".") != -1) {
                holder.tvMediaName.setText(fileName.substring(0, fileName.lastIndexOf(".")));
            } else {
                holder.tvMediaName.setText(fileName);
            }

            // Listeners are set again on every bind so that each lambda holds this row's file. The
            // position is read at click time with getAdapterPosition, which is NO_POSITION (-1)
            // while a full data change is still waiting for layout.
            holder.ivExpand.setOnClickListener(view -> onExpandClick(holder, currentFile, view));
            holder.fmDocMain.setOnClickListener(view -> onItemClick(holder, currentFile, view));
            holder.fmDocMain.setOnLongClickListener(view -> onItemLongClick(holder, currentFile, view));
        }
    }

    private void onExpandClick(ViewHolder holder, File currentFile, View view) {
        listener.onItemOpen(holder.getAdapterPosition(), currentFile.getPath());
    }

    private void onItemClick(ViewHolder holder, File currentFile, View view) {
        listener.onItemClick(holder.getAdapterPosition(), currentFile.getPath());
    }

    private boolean onItemLongClick(ViewHolder holder, File currentFile, View view) {
        listener.onItemSelect(holder.getAdapterPosition(), currentFile.getPath());
        // Consuming the long press keeps a click from also firing on fmDocMain.
        return true;
    }

    @Override
    public int getItemCount() {
        return filteredFiles.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The match is a case-insensitive substring test on the whole file name, extension
                // included, so "PDF" finds "Invoice.pdf". The constraint must not be null, since
                // toString is called on it.
                String charString = constraint.toString().toLowerCase();
                // The result is kept apart from filteredFiles, which the main thread reads, until
                // publishResults puts it in place.
                ArrayList<MediaModel> result;
                if (charString.isEmpty()) {
                    // An empty query hands back allFiles itself, which restores the full list.
                    result = allFiles;
                } else {
                    ArrayList<MediaModel> filteredList = new ArrayList<>();
                    for (MediaModel file : allFiles) {
                        if (file.getFile().getName().toLowerCase().contains(charString)) {
                            filteredList.add(file);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On no match the listener is told, and the empty list stays shown.
                filteredFiles = (ArrayList<MediaModel>) results.values;
                if (filteredFiles.size() == 0) {
                    listener.showSearchEmpty();
                }
                // Runs even for an empty result, so the old rows are removed.
                notifyDataSetChanged();

            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivMediaImage)
        AppCompatImageView ivMediaImage;

        @BindView(R.id.tvMediaName)
        TextView tvMediaName;

        @BindView(R.id.rlMediaMain)
        RelativeLayout rlMediaMain;

        @BindView(R.id.fmDocMain)
        FrameLayout fmDocMain;

        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;

        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Does not notify; rows show the new mode only when next bound, so the caller must trigger a
     * rebind.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
    }

    public void updateData(ArrayList<MediaModel> files, ArrayList<MediaModel> selectedFiles, boolean selectionMode) {
        allFiles = files;
        // Both lists point at the new data, so any search result shown before is dropped until the
        // filter runs again.
        filteredFiles = files;
        this.selectedFiles = selectedFiles;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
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
