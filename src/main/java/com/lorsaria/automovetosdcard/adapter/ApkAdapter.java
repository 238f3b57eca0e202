/*
 * Shows APK file entries in a RecyclerView, each row carrying the file name without its extension,
 * a selection overlay and touch targets that report to a MediaItemListener. files holds every
 * entry and filteredFiles the shown ones; they are the same list object until a search or
 * updateData changes that. The caller owns selectedFiles and selectionMode: the adapter reads them
 * on every bind but never changes them, so a new selection shows only after the caller asks for a
 * rebind.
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

import java.io.File;
import java.util.ArrayList;

public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.ViewHolder> implements Filterable {

    private Context context;
    private MediaItemListener listener;
    /**
     * Full, unfiltered list; the filter always searches this one, so successive queries do not
     * narrow each other.
     */
    private ArrayList<MediaModel> files;
    /**
     * Rows actually displayed; getItemCount and bindItem read only this list.
     */
    private ArrayList<MediaModel> filteredFiles;
    private ArrayList<MediaModel> selectedFiles;
    private boolean selectionMode;

    /**
     * filteredFiles starts as the very same list object as files, so no search is active at first.
     */
    public ApkAdapter(ArrayList<MediaModel> apkFiles, ArrayList<MediaModel> selectedApkFiles, Context context, String title, MediaItemListener listener) {
        this.files = apkFiles;
        this.filteredFiles = apkFiles;
        this.selectedFiles = selectedApkFiles;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ApkAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final ApkAdapter.ViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_document_view, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, int position) {
        // Reads the bound position argument; the holder's adapter position can differ from it, or be
        // NO_POSITION, while updates are pending.
        final MediaModel item = filteredFiles.get(position);
        final File file = item.getFile();
        if (file != null) {

            holder.ivMediaImage.setImageResource(R.drawable.ic_apk_unselected);
            // In selection mode, or for an already selected item, the overlay replaces the name:
            // rlMediaMain shows and tvMediaName hides; only selected rows get the check mark and
            // dark background.
            if (selectionMode || selectedFiles.contains(item)) {
                holder.rlMediaMain.setVisibility(View.VISIBLE);
                holder.tvMediaName.setVisibility(View.GONE);

                if (selectedFiles.contains(item)) {
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    holder.rlMediaMain.setBackgroundResource(R.color.blackOpacity);

                } else {
                    holder.ivSelected.setVisibility(View.GONE);
                    holder.rlMediaMain.setBackgroundResource(R.color.transparent);
                }
            } else {
                // Each branch sets every view it touches because a recycled holder may still carry
                // the previous row's visibility.
                holder.ivSelected.setVisibility(View.GONE);
                holder.rlMediaMain.setVisibility(View.GONE);
                holder.tvMediaName.setVisibility(View.VISIBLE);
            }

            String name = file.getName();

            // Only the last dot is cut, so "my.app.apk" shows as "my.app", and a name with no dot
            // is shown whole.
            if (name.lastIndexOf(".") != -1)
                holder.tvMediaName.setText(name.substring(0, name.lastIndexOf(".")));
            else
                holder.tvMediaName.setText(name);

            // Listeners are set again on every bind so their lambdas hold this row's file, not one
            // from an earlier use of the recycled holder.
            holder.ivExpand.setOnClickListener(view -> onExpandClick(holder, file, view));

            holder.fmDocMain.setOnClickListener(view -> onDocClick(holder, file, view));

            holder.fmDocMain.setOnLongClickListener(view -> onDocLongClick(holder, file, view));

        }
    }

    private void onExpandClick(ViewHolder holder, File file, View view) {
        // The position is read at click time, so it follows moves since binding; while a layout
        // update is pending it can be NO_POSITION (-1).
        listener.onItemOpen(holder.getAdapterPosition(), file.getPath());
    }

    private void onDocClick(ViewHolder holder, File file, View view) {
        listener.onItemClick(holder.getAdapterPosition(), file.getPath());
    }

    private boolean onDocLongClick(ViewHolder holder, File file, View view) {
        // Returning true consumes the long press, so no plain click follows it.
        listener.onItemSelect(holder.getAdapterPosition(), file.getPath());
        return true;
    }

    /**
     * Only stores the flag; rows already on screen keep their look until the caller triggers a
     * rebind, for example with notifyDataSetChanged.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        return filteredFiles.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on the full file name, extension
                // included: "map" matches both "Maps.apk" and "roadmap.apk".
                String charString = charSequence.toString().toLowerCase();
                // The result is built apart from filteredFiles, which the main thread reads; it is
                // put in place in publishResults.
                ArrayList<MediaModel> result;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list object itself, not a copy.
                    result = files;
                } else {
                    ArrayList<MediaModel> filteredList = new ArrayList<>();
                    for (MediaModel file : files) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // On zero matches the list is left empty and the listener is told.
                filteredFiles = (ArrayList<MediaModel>) filterResults.values;
                if (filteredFiles.size() == 0) {
                    listener.showSearchEmpty();
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Pointing filteredFiles at the new full list drops any active search result until the filter
     * runs again.
     */
    public void updateData(ArrayList<MediaModel> files, ArrayList<MediaModel> selectedFileList, boolean selectionMode) {
        this.files = files;
        this.filteredFiles = files;
        this.selectedFiles = selectedFileList;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivMediaImage)
        AppCompatImageView ivMediaImage;
        @BindView(R.id.tvMediaName)
        TextView tvMediaName;
        @BindView(R.id.fmDocMain)
        FrameLayout fmDocMain;
        @BindView(R.id.rlMediaMain)
        RelativeLayout rlMediaMain;
        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;
        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
