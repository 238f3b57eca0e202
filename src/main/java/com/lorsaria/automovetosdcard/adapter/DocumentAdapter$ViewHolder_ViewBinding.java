/*
 * Connects the six view fields of DocumentAdapter.ViewHolder to the views under a row's root, and
 * lets them be released again. The constructor fills each field through
 * Utils.findRequiredViewAsType, which throws if the id is not found under the source view or the
 * view found there is of another type. ButterKnife.bind in the holder's constructor reaches this
 * class by its name. unbind nulls every field and the target, so it works once per instance.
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

public class DocumentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocumentAdapter.ViewHolder target;

  public DocumentAdapter$ViewHolder_ViewBinding(DocumentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivMediaImage = Utils.findRequiredViewAsType(source, R.id.ivMediaImage, "field 'ivMediaImage'", AppCompatImageView.class);
    target.tvMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'tvMediaName'", TextView.class);
    target.rlMediaMain = Utils.findRequiredViewAsType(source, R.id.rlMediaMain, "field 'rlMediaMain'", RelativeLayout.class);
    target.fmDocMain = Utils.findRequiredViewAsType(source, R.id.fmDocMain, "field 'fmDocMain'", FrameLayout.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    DocumentAdapter.ViewHolder target = this.target;
    // A second unbind lands here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMediaImage = null;
    target.tvMediaName = null;
    target.rlMediaMain = null;
    target.fmDocMain = null;
    target.ivSelected = null;
    target.ivExpand = null;
  }
}
