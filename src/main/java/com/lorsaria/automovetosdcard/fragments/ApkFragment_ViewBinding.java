/*
 * Binds ApkFragment's five annotated view fields to views found by id in the inflated layout, and
 * sets them back to null on unbind. Utils.findRequiredViewAsType throws when a required view is
 * missing or has the wrong type.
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

public class ApkFragment_ViewBinding implements Unbinder {
  private ApkFragment target;

  public ApkFragment_ViewBinding(ApkFragment target, View source) {
    this.target = target;

    target.rvApk = Utils.findRequiredViewAsType(source, R.id.rvApk, "field 'rvApk'", CustomRecyclerView.class);
    target.rvApkDirectory = Utils.findRequiredViewAsType(source, R.id.rvApkDirectory, "field 'rvApkDirectory'", CustomRecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ApkFragment target = this.target;
    // Bindings can be cleared only once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvApk = null;
    target.rvApkDirectory = null;
    target.tvEmptyTitle = null;
    target.llEmptyViewMain = null;
    target.pbProgress = null;
  }
}
