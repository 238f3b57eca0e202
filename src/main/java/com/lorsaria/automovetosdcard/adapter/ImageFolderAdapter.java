/*
 * Shows media folders in a RecyclerView, each with a cover image, a name and a selected look, and
 * reports row taps to a DirectoryClickListener. The adapter reads the caller's list directly.
 * onBindViewHolder picks the cover from the folder name and the media type string, and the styling
 * from isSelected. A tap sends the holder's current adapter position to the listener, so the
 * caller decides what selection changes and must notify the adapter to redraw.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.AllImageModel;
import com.lorsaria.automovetosdcard.fragments.DirectoryClickListener;

import java.io.File;
import java.util.ArrayList;

public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ViewHolder> {

  /**
   * Only the reference is held. Changes the caller makes to this list appear only after a notify
   * call.
   */
  private ArrayList<AllImageModel> folders;
  private Context context;
  private DirectoryClickListener listener;
  /**
   * Compared case-insensitively with "image" and "video", and only for the "All" folder. Any other
   * value loads no cover for that row.
   */
  private String mediaType;

  public ImageFolderAdapter(ArrayList<AllImageModel> folders, Context context, String mediaType,
      DirectoryClickListener listener) {
    this.folders = folders;
    this.context = context;
    this.listener = listener;
    this.mediaType = mediaType;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(context).inflate(R.layout.item_image_folder_item_view, null);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {

    // Reads the position argument; the holder's adapter position can be NO_POSITION (-1) while
    // updates are pending.
    final AllImageModel allImageModel = folders.get(position);

    if (allImageModel != null) {

      // A folder named "All" in any case gets a bundled drawable with padding instead of a file
      // thumbnail. For example, mediaType "Video" picks the video drawable with 20 px padding on
      // each side.
      if (allImageModel.getFolderName().equalsIgnoreCase("All")) {
        if (mediaType.equalsIgnoreCase("image")) {
          holder.ivGalleryPlaceholder.setPadding(25, 25, 25, 25);
          Glide.with(context).load(R.drawable.ic_all_image_place_holder)
              .into(holder.ivGalleryPlaceholder);
        } else if (mediaType.equalsIgnoreCase("video")) {
          holder.ivGalleryPlaceholder.setPadding(20, 20, 20, 20);
          Glide.with(context).load(R.drawable.ic_all_video_place_holder)
              .into(holder.ivGalleryPlaceholder);
        }
      } else {
        // Reset because a recycled holder may still carry the 25 or 20 px padding from an "All"
        // row.
        holder.ivGalleryPlaceholder.setPadding(0, 0, 0, 0);
        // An empty folder loads nothing, so the view keeps whatever image the recycled holder last
        // showed.
        if (!allImageModel.getLstImages().isEmpty()) {
          Glide.with(context).load(allImageModel.getLstImages().get(0).getFile())
              .into(holder.ivGalleryPlaceholder);
        }

      }
      holder.tvImageName.setText(allImageModel.getFolderName());

      // Both branches set visibility, color, typeface and the selected flag. This keeps a recycled
      // holder from carrying the other state's look.
      if (allImageModel.isSelected()) {
        holder.ivSelection.setVisibility(View.VISIBLE);
        holder.ivSelection.setImageDrawable(
            context.getResources().getDrawable(R.drawable.drawable_folder_selected));
        holder.tvImageName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        holder.tvImageName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        holder.tvImageName.setSelected(true);
      } else {
        holder.ivSelection.setVisibility(View.GONE);
        holder.tvImageName
            .setTextColor(ContextCompat.getColor(context, R.color.default_font_color));
        holder.tvImageName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        holder.tvImageName.setSelected(false);
      }

      holder.llMain.setOnClickListener(view -> {
        onItemClicked(holder, view);
      });
    }
  }

  private void onItemClicked(ViewHolder holder, View view) {
    // The same adapter position is passed as both arguments. It is read at click time, so it
    // follows moves made since binding.
    listener.onFolderSelected(holder.getAdapterPosition(), holder.getAdapterPosition());
  }

  @Override
  public int getItemCount() {
    return folders.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.ivGalleryPlaceholder)
    AppCompatImageView ivGalleryPlaceholder;
    @BindView(R.id.ivSelection)
    AppCompatImageView ivSelection;
    @BindView(R.id.tvImageName)
    AppCompatTextView tvImageName;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
