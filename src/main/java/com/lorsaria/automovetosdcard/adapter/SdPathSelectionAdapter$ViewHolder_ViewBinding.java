/*
 * Looks up the five views of one list row by id and stores them in a
 * SdPathSelectionAdapter.ViewHolder, then clears those references again in unbind.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class SdPathSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; it is null afterwards, which is how a second unbind
   * is detected.
   */
  private SdPathSelectionAdapter.ViewHolder target;

  public SdPathSelectionAdapter$ViewHolder_ViewBinding(SdPathSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has a different type; the
    // quoted text names the field in that error.
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.ivFolderImage = Utils.findRequiredViewAsType(source, R.id.ivFolderImage, "field 'ivFolderImage'", AppCompatImageView.class);
    target.tvModifiedDate = Utils.findRequiredViewAsType(source, R.id.tvModifiedDate, "field 'tvModifiedDate'", TextView.class);
    target.tvFileCounts = Utils.findRequiredViewAsType(source, R.id.tvFileCounts, "field 'tvFileCounts'", TextView.class);
  }

  @Override
  public void unbind() {
    SdPathSelectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so any later unbind call fails at the check above.
    this.target = null;

    target.tvFileName = null;
    target.llMain = null;
    target.ivFolderImage = null;
    target.tvModifiedDate = null;
    target.tvFileCounts = null;
  }
}
