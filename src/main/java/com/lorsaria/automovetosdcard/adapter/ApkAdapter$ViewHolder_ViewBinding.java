/*
 * Fills the six view fields of an ApkAdapter row holder from an inflated row view, looking each
 * one up by resource id and expected type, and sets them back to null on unbind.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class ApkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ApkAdapter.ViewHolder target;

  /**
   * Each lookup throws if source lacks the id or the view found is not of the named class, so a
   * layout missing any of these six ids fails here rather than at bind time.
   */
  public ApkAdapter$ViewHolder_ViewBinding(ApkAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivMediaImage = Utils.findRequiredViewAsType(source, R.id.ivMediaImage, "field 'ivMediaImage'", AppCompatImageView.class);
    target.tvMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'tvMediaName'", TextView.class);
    target.fmDocMain = Utils.findRequiredViewAsType(source, R.id.fmDocMain, "field 'fmDocMain'", FrameLayout.class);
    target.rlMediaMain = Utils.findRequiredViewAsType(source, R.id.rlMediaMain, "field 'rlMediaMain'", RelativeLayout.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ApkAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMediaImage = null;
    target.tvMediaName = null;
    target.fmDocMain = null;
    target.rlMediaMain = null;
    target.ivSelected = null;
    target.ivExpand = null;
  }
}
