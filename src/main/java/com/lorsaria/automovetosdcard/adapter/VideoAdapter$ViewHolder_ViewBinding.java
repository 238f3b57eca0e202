/*
 * Fills the four view fields of a video row holder from the inflated row, then clears them again.
 * The constructor does the lookups and unbind undoes them, so unbind has to come after
 * construction and can run only once.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class VideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoAdapter.ViewHolder target;

  public VideoAdapter$ViewHolder_ViewBinding(VideoAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the row or the view has a different
    // type. The quoted text names the field in that error.
    target.ivMediaImage = Utils.findRequiredViewAsType(source, R.id.ivMediaImage, "field 'ivMediaImage'", AppCompatImageView.class);
    target.rlMediaMain = Utils.findRequiredViewAsType(source, R.id.rlMediaMain, "field 'rlMediaMain'", RelativeLayout.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    VideoAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMediaImage = null;
    target.rlMediaMain = null;
    target.ivSelected = null;
    target.ivExpand = null;
  }
}
