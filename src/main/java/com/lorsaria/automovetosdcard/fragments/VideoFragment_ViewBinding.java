/*
 * Fills VideoFragment's five view fields from the inflated layout and sets them back to null on
 * unbind.
 */
package com.lorsaria.automovetosdcard.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * findRequiredViewAsType throws when a view id is missing or has another type, naming the field
   * in its message.
   */
  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rvVideo, "field 'rvVideo'", CustomRecyclerView.class);
    target.rvVideoDirectory = Utils.findRequiredViewAsType(source, R.id.rvVideoDirectory, "field 'rvVideoDirectory'", CustomRecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideo = null;
    target.rvVideoDirectory = null;
    target.tvEmptyTitle = null;
    target.llEmptyViewMain = null;
    target.pbProgress = null;
  }
}
