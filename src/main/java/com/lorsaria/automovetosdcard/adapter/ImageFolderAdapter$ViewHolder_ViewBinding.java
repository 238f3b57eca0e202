/*
 * Looks up the four row views of an ImageFolderAdapter.ViewHolder by id in the item view and
 * stores them in the holder's fields. unbind sets those fields back to null. Each binding serves
 * one holder once: unbind drops the target first, so a second call throws.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class ImageFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private ImageFolderAdapter.ViewHolder target;

  public ImageFolderAdapter$ViewHolder_ViewBinding(ImageFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // With ButterKnife, this throws if the id is absent or the view has another class, and the
    // quoted field name appears in the message. The row layout must therefore define all four ids.
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.ivGalleryPlaceholder = Utils.findRequiredViewAsType(source, R.id.ivGalleryPlaceholder, "field 'ivGalleryPlaceholder'", AppCompatImageView.class);
    target.ivSelection = Utils.findRequiredViewAsType(source, R.id.ivSelection, "field 'ivSelection'", AppCompatImageView.class);
    target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ImageFolderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the holder's fields, so this binding cannot be reused afterwards.
    this.target = null;

    target.llMain = null;
    target.ivGalleryPlaceholder = null;
    target.ivSelection = null;
    target.tvImageName = null;
  }
}
