/*
 * Lists audio files in a RecyclerView, each row showing the name without extension, a size line, a
 * selection overlay and touch targets reporting to a MediaItemListener. files holds all entries
 * and filteredFiles the shown ones; both are the same list until a search or updateData. The
 * caller owns selectedFiles and selectionMode, which are read on every bind; clicks report the
 * row's current adapter position and the file path.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.interfaces.MediaItemListener;
import com.lorsaria.automovetosdcard.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> implements Filterable {

    private Context context;
    private MediaItemListener listener;
    private ArrayList<MediaModel> files;
    private ArrayList<MediaModel> filteredFiles;
    private ArrayList<MediaModel> selectedFiles;
    private boolean selectionMode;

    /**
     * filteredFiles begins as the same list object as files, so no search is active at first.
     */
    public AudioAdapter(ArrayList<MediaModel> audioFiles, ArrayList<MediaModel> selectedAudioFiles, Context context, String title, MediaItemListener listener) {
        this.files = audioFiles;
        this.filteredFiles = audioFiles;
        this.selectedFiles = selectedAudioFiles;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AudioAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final AudioAdapter.ViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_view, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, int position) {
        // Uses the position parameter, not the holder's adapter position, which can differ or be
        // NO_POSITION while updates are pending.
        final MediaModel item = filteredFiles.get(position);
        final File audioFile = item.getFile();
        if (audioFile != null) {

            // A selected item shows its overlay even when selectionMode is false, so a selection
            // stays visible after the mode is turned off.
            if (selectionMode || selectedFiles.contains(item)) {
                holder.rlMusicMain.setVisibility(View.VISIBLE);

                if (selectedFiles.contains(item)) {
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    // The color resource is resolved to a color value through the context before
                    // it is set as the background.
                    holder.rlMusicMain.setBackgroundColor(ContextCompat.getColor(context, R.color.blackOpacity));
                } else {
                    holder.ivSelected.setVisibility(View.GONE);
                    holder.rlMusicMain.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            } else {

                // Both views are reset here because a recycled holder may still show the previous
                // row's overlay.
                holder.ivSelected.setVisibility(View.GONE);
                holder.rlMusicMain.setVisibility(View.GONE);
            }

            String name = audioFile.getName();

            // Only the last dot is cut: "track.01.mp3" shows as "track.01", and a name without a
            // dot is shown whole.
            if (name.lastIndexOf(".") != -1)
                holder.tvAudioName.setText(name.substring(0, name.lastIndexOf(".")));
            else
                holder.tvAudioName.setText(name);

            // The second line shows the file length in bytes as formatted by
            // AppUtils.formatFileSize, not a play time.
            holder.tvAudioDuration.setText(AppUtils.formatFileSize(audioFile.length()));

            // Listeners are rebound each time so their lambdas hold this row's file and not one
            // from an earlier use of the holder.
            holder.ivExpand.setOnClickListener(view -> onExpandClick(holder, audioFile, view));

            holder.llMain.setOnClickListener(v -> onItemClick(holder, audioFile, v));

            holder.llMain.setOnLongClickListener(v -> onItemLongClick(holder, audioFile, v));

        }
    }

    private void onExpandClick(ViewHolder holder, File audioFile, View view) {
        // Adapter position is read at click time; it follows moves since binding but is
        // NO_POSITION (-1) while a layout update is pending.
        listener.onItemOpen(holder.getAdapterPosition(), audioFile.getPath());
    }

    private void onItemClick(ViewHolder holder, File audioFile, View view) {
        listener.onItemClick(holder.getAdapterPosition(), audioFile.getPath());
    }

    private boolean onItemLongClick(ViewHolder holder, File audioFile, View view) {
        // Returning true consumes the long press, so no click is delivered after it.
        listener.onItemSelect(holder.getAdapterPosition(), audioFile.getPath());
        return true;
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
                // Case-insensitive substring match on the whole name with its extension: "live"
                // finds both "Live Set.mp3" and "olive.ogg".
                String charString = charSequence.toString().toLowerCase();
                // Built apart from filteredFiles, which the main thread reads; publishResults
                // puts it in place.
                ArrayList<MediaModel> result;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list object itself.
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
                // Zero matches leave the list empty and notify the listener.
                filteredFiles = (ArrayList<MediaModel>) filterResults.values;
                if (filteredFiles.size() == 0) {
                    listener.showSearchEmpty();
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Stores the flag only; visible rows change after the caller triggers a rebind.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Resets filteredFiles to the new full list, so any active search result is dropped.
     */
    public void updateData(ArrayList<MediaModel> files, ArrayList<MediaModel> selectedFileList, boolean selectionMode) {
        this.files = files;
        this.filteredFiles = files;
        this.selectedFiles = selectedFileList;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAudioName)
        TextView tvAudioName;
        @BindView(R.id.tvAudioDuration)
        TextView tvAudioDuration;
        @BindView(R.id.rlMusicMain)
        RelativeLayout rlMusicMain;
        @BindView(R.id.ivMusicImage)
        AppCompatImageView ivAudio;
        @BindView(R.id.ivExpand)
        AppCompatImageView ivExpand;
        @BindView(R.id.ivSelected)
        AppCompatImageView ivSelected;
        @BindView(R.id.llMain)
        LinearLayout llMain;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
