/*
 * Shows media files as thumbnails with a selection overlay, an expand button and a name search.
 * allFiles is the full set and displayedFiles the rows shown. selectedFiles and selectionMode come
 * from the caller and decide each row's overlay, and updateData replaces all four fields before a
 * full refresh. Taps, long presses and expand taps pass the position captured at bind time, plus
 * the file's absolute path, to a MediaItemListener. The listener decides what selection means.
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
import com.bumptech.glide.request.RequestOptions;
import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.interfaces.MediaItemListener;

import java.io.File;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> implements Filterable {


  private ArrayList<MediaModel> allFiles;
  private ArrayList<MediaModel> displayedFiles;
  /**
   * Supplied by the caller and only read here, through contains on each bind.
   */
  private ArrayList<MediaModel> selectedFiles;
  private MediaItemListener listener;
  private Context context;
  /**
   * When true, every row shows the overlay layer, with a transparent background for unselected
   * items.
   */
  private boolean selectionMode;
  private String mediaType;

  public MediaAdapter(ArrayList<MediaModel> allFiles, ArrayList<MediaModel> selectedFiles, Context context,
      String mediaType, MediaItemListener listener) {
    this.allFiles = allFiles;
    this.mediaType = mediaType;
    this.displayedFiles = allFiles;
    this.selectedFiles = selectedFiles;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(context).inflate(R.layout.item_media_view, parent, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {

    // Read once and captured by all three click handlers, so a click reports the position from
    // bind time even if the item has moved since.
    final int adapterPosition = holder.getAdapterPosition();
    final MediaModel item = displayedFiles.get(position);
    final File file = item.getFile();

    // A row whose model has no File gets no new image or listeners, and keeps what the recycled
    // holder last had.
    if (file != null) {

      // Loads by absolute path and shows a solid color placeholder until the image is ready.
      Glide.with(context).load(file.getAbsolutePath())
          .apply(RequestOptions.placeholderOf(R.color.music_card_bg_color))
          .into(holder.ivMediaImage);

      // There are three cases. A selected item shows the overlay, the check and a dark tint. In
      // selection mode, an unselected item shows a transparent overlay without the check. Outside
      // selection mode, an unselected item hides both.
      if (selectionMode || selectedFiles.contains(item)) {
        holder.rlMediaMain.setVisibility(View.VISIBLE);
        // contains() uses MediaModel identity (no equals), a linear scan on every bind.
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

      holder.ivExpand.setOnClickListener(view -> onExpandClicked(adapterPosition, file, view));
      holder.ivMediaImage.setOnClickListener(view -> onImageClicked(adapterPosition, file, view));
      holder.ivMediaImage
          .setOnLongClickListener(view -> onImageLongClicked(adapterPosition, file, view));

    }
  }

  private void onExpandClicked(int adapterPosition, File file, View view) {
    listener.onItemOpen(adapterPosition, file.getAbsolutePath());
  }

  private void onImageClicked(int adapterPosition, File file, View view) {
    listener.onItemClick(adapterPosition, file.getAbsolutePath());
  }

  private boolean onImageLongClicked(int adapterPosition, File file, View view) {
    listener.onItemSelect(adapterPosition, file.getAbsolutePath());
    // Returning true consumes the long press, so the image's click handler does not also run.
    return true;
  }

  @Override
  public int getItemCount() {
    return displayedFiles.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        final FilterResults filterResults = new FilterResults();
        // For example, the query "IMG" becomes "img" and matches "IMG_001.jpg" through its
        // lowercased name. An empty query restores allFiles itself.
        String charString = charSequence.toString().toLowerCase();
        ArrayList<MediaModel> result;
        if (charString.isEmpty()) {
          result = allFiles;
        } else {
          ArrayList<MediaModel> filteredList = new ArrayList<>();
          for (MediaModel file : allFiles) {
            if (file.getFile().getName().toLowerCase().contains(charString)) {
              filteredList.add(file);
            }
          }
          // displayedFiles is left alone on the filter's worker thread; publishResults replaces it
          // on the UI thread.
          result = filteredList;
        }
        filterResults.values = result;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // An empty result is shown, and reported to the listener
        displayedFiles = (ArrayList<MediaModel>) filterResults.values;
        if (displayedFiles.size() == 0) {
          listener.showSearchEmpty();
        }
        notifyDataSetChanged();
      }
    };
  }

  /**
   * Only stores the flag. Rows change on their next bind, so visible rows update only after the
   * caller notifies the adapter.
   */
  public void setSelectionMode(boolean selectionMode) {
    this.selectionMode = selectionMode;
  }

  /**
   * Also ends any search, because displayedFiles becomes the new full list.
   */
  public void updateData(ArrayList<MediaModel> files, ArrayList<MediaModel> selectedFiles,
      boolean selectionMode) {
    this.allFiles = files;
    this.displayedFiles = files;
    this.selectedFiles = selectedFiles;
    this.selectionMode = selectionMode;
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivMediaImage)
    AppCompatImageView ivMediaImage;
    @BindView(R.id.rlMediaMain)
    RelativeLayout rlMediaMain;
    @BindView(R.id.ivSelected)
    AppCompatImageView ivSelected;
    @BindView(R.id.ivExpand)
    AppCompatImageView ivExpand;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
