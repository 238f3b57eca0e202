/*
 * Binds the five view fields of PathSelectionAdapter.ViewHolder to views found under the row's
 * root, and releases them in unbind. The constructor throws through Utils.findRequiredViewAsType
 * if any id is absent or points at a view of another type, so the holder never starts with one of
 * these fields null.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class PathSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PathSelectionAdapter.ViewHolder target;

  public PathSelectionAdapter$ViewHolder_ViewBinding(PathSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.ivFolderImage = Utils.findRequiredViewAsType(source, R.id.ivFolderImage, "field 'ivFolderImage'", AppCompatImageView.class);
    target.tvModifiedDate = Utils.findRequiredViewAsType(source, R.id.tvModifiedDate, "field 'tvModifiedDate'", TextView.class);
    target.tvFileCounts = Utils.findRequiredViewAsType(source, R.id.tvFileCounts, "field 'tvFileCounts'", TextView.class);
  }

  @Override
  public void unbind() {
    PathSelectionAdapter.ViewHolder target = this.target;
    // target doubles as the bound flag: it is null once unbind has run, so a second call is
    // refused here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileName = null;
    target.llMain = null;
    target.ivFolderImage = null;
    target.tvModifiedDate = null;
    target.tvFileCounts = null;
  }
}
