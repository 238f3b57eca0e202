/*
 * Shows audio folder names as a RecyclerView list, styling each entry whose model reports
 * isSelected and passing taps to a DirectoryClickListener. The adapter only reads the folders list
 * and never changes a model's selected flag, so a new selection appears only once the rows are
 * rebound.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.fragments.DirectoryClickListener;
import com.lorsaria.automovetosdcard.datawraper.model.AllImageModel;

import java.util.ArrayList;

public class AudioFolderAdapter extends RecyclerView.Adapter<AudioFolderAdapter.ViewHolder> {

    private ArrayList<AllImageModel> folders;
    private Context context;
    private DirectoryClickListener listener;

    public AudioFolderAdapter(ArrayList<AllImageModel> folders, Context ctx, DirectoryClickListener listener) {
        this.folders = folders;
        this.context = ctx;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_folder_item_view, null);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, int position) {
        final AllImageModel model = folders.get(position);

        // A null entry skips binding, so the recycled row keeps its previous text, styling and
        // click listener.
        if (model != null) {
            // Any casing of "All", such as "ALL", is shown as "All"; other names appear unchanged.
            if (model.getFolderName().equalsIgnoreCase("All")) {
                holder.tvAudioDirectoryName.setText("All");
            } else {
                holder.tvAudioDirectoryName.setText(model.getFolderName());
            }

            // Both branches set color, weight and selected state, because a recycled holder keeps
            // the last row's styling.
            if (model.isSelected()) {
                holder.tvAudioDirectoryName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.tvAudioDirectoryName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.tvAudioDirectoryName.setSelected(true);
            } else {
                holder.tvAudioDirectoryName.setTextColor(ContextCompat.getColor(context, R.color.default_font_color));
                holder.tvAudioDirectoryName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                holder.tvAudioDirectoryName.setSelected(false);
            }

            holder.tvAudioDirectoryName.setOnClickListener(v -> onFolderClick(holder, v));

        }
    }

    private void onFolderClick(ViewHolder holder, View v) {
        // The adapter position at tap time is passed as both arguments; it is NO_POSITION (-1)
        // while a layout update is pending.
        listener.onFolderSelected(holder.getAdapterPosition(), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * ButterKnife.bind fills tvAudioDirectoryName by id when the holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAudioDirectoryName)
        TextView tvAudioDirectoryName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
