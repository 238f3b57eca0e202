/*
 * Finds the fragment's five layout views by id and writes them into its fields, then sets those
 * fields back to null on unbind.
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

public class ParentFragment_ViewBinding implements Unbinder {
  private ParentFragment target;

  public ParentFragment_ViewBinding(ParentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if a view is missing or has another type.
    target.rvDirectory = Utils.findRequiredViewAsType(source, R.id.rvDirectory, "field 'rvDirectory'", CustomRecyclerView.class);
    target.rvAllFiles = Utils.findRequiredViewAsType(source, R.id.rvAllFiles, "field 'rvAllFiles'", CustomRecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ParentFragment target = this.target;
    // The target is cleared before the fields are cleared, so a second unbind call throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDirectory = null;
    target.rvAllFiles = null;
    target.tvEmptyTitle = null;
    target.llEmptyViewMain = null;
    target.pbProgress = null;
  }
}
