/*
 * Lists scanned junk files with a thumbnail, name, size and selected mark, and supports a
 * case-insensitive name search. Two lists are kept. junkFiles is the full set and filteredFiles
 * holds the rows on screen; they start as the same list, and updateFiles resets both. The Filter
 * builds a new list off the UI thread, and publishResults swaps it in. Clicks and long clicks pass
 * the row's adapter position and file path to a FileActionListener, and selection itself is read
 * from each model's isSelected flag.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.JunkScannerModel;
import com.lorsaria.automovetosdcard.fragments.FileActionListener;
import com.lorsaria.automovetosdcard.thumbnail.ThumbnailLoader;
import com.lorsaria.automovetosdcard.utils.AppUtils;

import java.util.ArrayList;

public class JunkedAdapter extends RecyclerView.Adapter<JunkedAdapter.ViewHolder> implements
    Filterable {

  /**
   * Replaced in every onCreateViewHolder call, so all holders use the most recently created
   * loader.
   */
  private ThumbnailLoader thumbnailLoader;
  private Context context;
  private ArrayList<JunkScannerModel> junkFiles;
  /**
   * The rows on screen. getItemCount, onBindViewHolder and updateSelection all index this list,
   * not junkFiles.
   */
  private ArrayList<JunkScannerModel> filteredFiles;
  private FileActionListener listener;

  public JunkedAdapter(Context context, ArrayList<JunkScannerModel> junkFiles,
      FileActionListener listener) {
    this.context = context;
    this.junkFiles = junkFiles;
    this.filteredFiles = junkFiles;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(context).inflate(R.layout.item_junked_view, parent, false);

    thumbnailLoader = new ThumbnailLoader();

    return new ViewHolder(view);
  }

  @Override
  public long getItemId(int position) {
    // Defers to the base class, which returns RecyclerView.NO_ID.
    return super.getItemId(position);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {

    // Indexes filteredFiles by the bound position; the holder's adapter position is -1 for a
    // detached holder.
    final JunkScannerModel junkScannerModel = filteredFiles.get(position);

    if (junkScannerModel != null) {

      updateSelection(holder.getAdapterPosition(), holder);

      thumbnailLoader.load(junkScannerModel.getFile().getName(), holder.ivJunkFile);
      holder.tvJunkFileName.setText(junkScannerModel.getFile().getName());
      // The size comes from File.length(), which is 0 for a file that no longer exists, and is
      // then formatted by AppUtils.
      holder.tvJunkFileSize.setText(AppUtils.formatFileSize(junkScannerModel.getFile().length()));
      holder.clMain
          .setOnClickListener(view -> onItemClicked(holder, junkScannerModel, view));

      holder.clMain
          .setOnLongClickListener(view -> onItemLongClicked(holder, junkScannerModel, view));

    }
  }

  private void onItemClicked(ViewHolder holder, JunkScannerModel junkScannerModel, View view) {
    listener.onItemClick(holder.getAdapterPosition(), junkScannerModel.getFile().getPath());
  }

  private boolean onItemLongClicked(ViewHolder holder, JunkScannerModel junkScannerModel,
      View view) {
    listener.onItemLongClick(holder.getAdapterPosition(), junkScannerModel.getFile().getPath());
    // Returning true consumes the long press, so the click listener does not also fire.
    return true;
  }

  @Override
  public int getItemCount() {
    return filteredFiles.size();
  }

  /**
   * Selected rows get the check icon and a dark background, and other rows get neither. Both cases
   * are written so a recycled holder never keeps the old look. position indexes filteredFiles.
   */
  private void updateSelection(int position, ViewHolder holder) {
    if (filteredFiles.get(position).isSelected()) {
      holder.ivSelected.setVisibility(View.VISIBLE);
      holder.clMain.setBackgroundColor(ContextCompat.getColor(context,
          R.color.blackOpacity));
    } else {
      holder.ivSelected.setVisibility(View.GONE);
      holder.clMain.setBackgroundColor(ContextCompat.getColor(context,
          R.color.transparent));
    }
  }

  /**
   * Both fields point at the new list, which discards any active search result until the filter
   * runs again.
   */
  public void updateFiles(ArrayList<JunkScannerModel> files) {
    this.junkFiles = files;
    this.filteredFiles = files;
    notifyDataSetChanged();
  }


  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        final FilterResults filterResults = new FilterResults();
        // The query and the file names are both lowercased, so "LOG" matches "app.log". An empty
        // query returns junkFiles itself rather than a copy.
        String charString = charSequence.toString().toLowerCase();
        ArrayList<JunkScannerModel> result;
        if (charString.isEmpty()) {
          result = junkFiles;
        } else {
          ArrayList<JunkScannerModel> filteredList = new ArrayList<>();
          for (JunkScannerModel junkScannerModel : junkFiles) {
            if (junkScannerModel.getFile().getName().toLowerCase().contains(charString)) {
              filteredList.add(junkScannerModel);
            }
          }
          // filteredFiles is left alone on the filter's worker thread; publishResults replaces it
          // on the UI thread.
          result = filteredList;
        }
        filterResults.values = result;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // An empty result is shown, and reported to the listener
        filteredFiles = (ArrayList<JunkScannerModel>) filterResults.values;
        if (filteredFiles.size() == 0) {
          listener.onNoResults();
        }
        notifyDataSetChanged();
      }
    };
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivJunkFile)
    AppCompatImageView ivJunkFile;
    @BindView(R.id.tvJunkFileName)
    TextView tvJunkFileName;
    @BindView(R.id.ivSelected)
    AppCompatImageView ivSelected;
    @BindView(R.id.clMain)
    ConstraintLayout clMain;
    @BindView(R.id.tvJunkFileSize)
    TextView tvJunkFileSize;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
