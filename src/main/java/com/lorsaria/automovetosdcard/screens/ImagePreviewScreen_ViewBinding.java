/*
 * Binds the image preview screen's pager, progress bar, search view, title, back, delete and share
 * icons, and ad container into ImagePreviewScreen's fields. Only the back icon gets a listener,
 * and it calls back() with no argument. The delete and share icons are bound as plain fields.
 * unbind clears the fields, detaches that one listener and throws if it is called twice.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class ImagePreviewScreen_ViewBinding implements Unbinder {
  private ImagePreviewScreen target;

  private View ivBackView;

  public ImagePreviewScreen_ViewBinding(final ImagePreviewScreen target, View source) {
    this.target = target;

    View view;
    target.vpPreview = Utils.findRequiredViewAsType(source, R.id.vpPreview, "field 'vpPreview'", ViewPager.class);
    // The field name differs from the id here: pbProgressImage comes from R.id.pbProgress, and
    // tvTitle below comes from R.id.tvHeaderTitle. Renaming either id in the layout makes this
    // lookup throw.
    target.pbProgressImage = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgressImage'", ProgressBar.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // back takes no argument, so the clicked view is dropped.
        target.back();
      }
    });
    // These icons are bound without listeners, so any click handling for them is set outside this
    // binding.
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImagePreviewScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpPreview = null;
    target.pbProgressImage = null;
    target.svSearch = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivDelete = null;
    target.ivShare = null;
    target.rlAdLayout = null;

    // The back icon is the only view given a listener, so it is the only one to detach.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
