/*
 * Looks up the five row views of a JunkedAdapter.ViewHolder by id in the item view and assigns
 * them to the holder's fields. unbind clears them again. A binding is single-use: after unbind the
 * target is gone, and a second unbind throws IllegalStateException.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class JunkedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  private JunkedAdapter.ViewHolder target;

  public JunkedAdapter$ViewHolder_ViewBinding(JunkedAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if an id is missing or the view is of a different class, naming the field in the
    // message. The row layout must contain all five ids.
    target.ivJunkFile = Utils.findRequiredViewAsType(source, R.id.ivJunkFile, "field 'ivJunkFile'", AppCompatImageView.class);
    target.tvJunkFileName = Utils.findRequiredViewAsType(source, R.id.tvJunkFileName, "field 'tvJunkFileName'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'clMain'", ConstraintLayout.class);
    target.tvJunkFileSize = Utils.findRequiredViewAsType(source, R.id.tvJunkFileSize, "field 'tvJunkFileSize'", TextView.class);
  }

  @Override
  public void unbind() {
    JunkedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding cannot be used again.
    this.target = null;

    target.ivJunkFile = null;
    target.tvJunkFileName = null;
    target.ivSelected = null;
    target.clMain = null;
    target.tvJunkFileSize = null;
  }
}
