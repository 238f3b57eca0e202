/*
 * Shows media files as rows, each with a thumbnail drawn from the video and a selection overlay,
 * and reports expand, tap and long-press events to a MediaItemListener. The rows come from
 * filteredFiles, which starts as the same list as allFiles. The name filter or updateData swaps it
 * out. getItemCount and onBindViewHolder both read it, so positions sent to the listener are
 * positions in the filtered list. Selection comes from the selectionMode flag and from membership
 * in selectedFiles, which the caller passes in and the adapter only reads.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.interfaces.MediaItemListener;

import java.io.File;
import java.util.ArrayList;

/**
 * VideoAdapter
 * <p>
 * This is video adapter to adapt data to adapter
 *
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> implements Filterable {

    /**
     * allFiles is the full set and filteredFiles is the subset shown now; it is the same object as
     * allFiles when no query is active. selectedFiles is matched with contains, so matching relies
     * on MediaModel equality.
     */
    private ArrayList<MediaModel> allFiles, filteredFiles, selectedFiles;
    private Context context;
    /**
     * When true, every row shows its overlay, not just the rows already selected.
     */
    private boolean selectionMode;
    private String title = "";
    private MediaItemListener listener;

    public VideoAdapter(ArrayList<MediaModel> allFiles, ArrayList<MediaModel> selectedFiles, Context context, String title, MediaItemListener listener) {
        this.allFiles = allFiles;
        // The shown list starts as the very list passed in, so there is no copy between the two
        // fields.
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
        this.context = context;
        this.title = title;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /** inflating layout */
        View view = LayoutInflater.from(context).inflate(R.layout.item_media_view, parent, false);

        /** return view holder object */
        return new ViewHolder(view);
    }

    /**
     * The row is read at the position argument rather than getAdapterPosition; during a pending
     * layout change that value can be NO_POSITION.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        /** getting current file */
        MediaModel item = filteredFiles.get(position);
        File file = item.getFile();

        /** performing file operations */
        if (file != null) {

            /** set marker state */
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
            }

            /** set image */
            try {

                // Glide reads the frame time in microseconds, so the thumbnail is taken 2000 µs
                // into the video. The image is center-cropped, with a colour placeholder while it
                // loads and an error icon if it cannot be decoded.
                RequestOptions options = new RequestOptions()
                        .frame(2000L).centerCrop()
                        .apply(RequestOptions.placeholderOf(R.color.music_card_bg_color))
                        .error(R.drawable.ic_error)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // Loading into the holder's ImageView replaces any earlier request on that view,
                // so a recycled row does not end up showing the previous file's thumbnail.
                Glide.with(context)
                        .load(file.getAbsolutePath())
                        .apply(options)
                        .into(holder.ivMediaImage);

            } catch (Exception e) {
                // A failure is only logged. The marker state above and the click handlers below
                // are still set.
                e.printStackTrace();
            }

            /** handling click */
            holder.ivExpand.setOnClickListener(view -> onExpandClick(holder, file, view));

            // Handlers are set again on every bind, replacing the ones from the holder's previous
            // row. The file is captured now, while the position is looked up when the tap happens.
            holder.ivMediaImage.setOnClickListener(view -> onImageClick(holder, file, view));

            holder.ivMediaImage.setOnLongClickListener(view -> onImageLongClick(holder, file, view));
        }
    }

    private void onExpandClick(ViewHolder holder, File file, View view) {

        listener.onItemOpen(holder.getAdapterPosition(), file.getPath());
    }

    private void onImageClick(ViewHolder holder, File file, View view) {

        listener.onItemClick(holder.getAdapterPosition(), file.getPath());
    }

    private boolean onImageLongClick(ViewHolder holder, File file, View view) {

        // Returning true consumes the long press, so a plain click is not also fired for the same
        // touch.
        listener.onItemSelect(holder.getAdapterPosition(), file.getPath());
        return true;
    }

    @Override
    public int getItemCount() {

        // Counts the filtered list, so an active search lowers the row count.
        return filteredFiles.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivMediaImage)
        AppCompatImageView ivMediaImage;
        @BindView(R.id.rlMediaMain)
        RelativeLayout rlMediaMain;
        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;
        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public Filter getFilter() {

        // A new Filter is made on each call; only publishResults, on the main thread, writes the
        // shared filteredFiles field.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is a case-insensitive substring test on the file name only, not the
                // path; for example "clip" matches "MyClip.mp4".
                String charString = constraint.toString().toLowerCase();
                ArrayList<MediaModel> result;

                if (charString.isEmpty()) {

                    // An empty query hands back allFiles itself, so after publishing, both fields
                    // point at one list again.
                    result = allFiles;
                } else {

                    ArrayList<MediaModel> filteredList = new ArrayList<>();
                    for (MediaModel file : allFiles) {

                        if (file.getFile().getName().toLowerCase().contains(charString)) {

                            filteredList.add(file);
                        }
                    }
                    // The field is left alone here, on the filter's worker thread; publishResults
                    // puts the new list in place.
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The list is swapped before notifyDataSetChanged so the rebind reads the new
                // rows. showSearchEmpty fires when zero items match.
                filteredFiles = (ArrayList<MediaModel>) results.values;
                if (filteredFiles.size() == 0)
                    listener.showSearchEmpty();

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only stores the flag; rows change on their next bind, so the caller has to notify the
     * adapter.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Replaces all three inputs and drops any active search, because filteredFiles is reset to the
     * new full list.
     */
    public void updateData(ArrayList<MediaModel> allFiles, ArrayList<MediaModel> selectedFiles, boolean selectionMode) {

        this.allFiles = allFiles;
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
}
