/*
 * Binds SdCardSelectionActivity to its layout by looking up twelve views by id, storing them in
 * the activity's fields, and sending clicks on the back, move and delete views to the activity's
 * viewClick. The three clickable views are also held here so unbind can strip their listeners. A
 * missing or wrongly typed view makes the constructor throw, and unbind clears every field so that
 * a second call fails.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

public class SdCardSelectionActivity_ViewBinding implements Unbinder {
  private SdCardSelectionActivity target;

  /**
   * The three click targets are held apart from the activity's fields so unbind can still reach
   * them to drop their listeners.
   */
  private View ivBackView;

  private View llMoveView;

  private View llDeleteView;

  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public SdCardSelectionActivity_ViewBinding(final SdCardSelectionActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so a missing ivBack view fails with a
    // message covering both uses.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'viewClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // Clicks pass through a debouncing listener that drops rapid repeats and then calls viewClick
    // with the tapped view; llMove and llDelete share this handler, so the view passed in is what
    // distinguishes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    // The list is typed as the app's CustomRecyclerView, so a layout that puts a plain
    // RecyclerView under this id fails the type check.
    target.rvFilePathSelection = Utils.findRequiredViewAsType(source, R.id.rvFilePathSelection, "field 'rvFilePathSelection'", CustomRecyclerView.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.llMove, "field 'llMove' and method 'viewClick'");
    target.llMove = Utils.castView(view, R.id.llMove, "field 'llMove'", LinearLayout.class);
    llMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelete, "field 'llDelete' and method 'viewClick'");
    target.llDelete = Utils.castView(view, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // ivMove and tvMove get no listeners; only the llMove container receives clicks here.
    target.ivMove = Utils.findRequiredViewAsType(source, R.id.ivMove, "field 'ivMove'", AppCompatImageView.class);
    target.tvMove = Utils.findRequiredViewAsType(source, R.id.tvMove, "field 'tvMove'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SdCardSelectionActivity target = this.target;
    // Reusing a cleared binding throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvHeaderTitle = null;
    target.svSearch = null;
    target.rvFilePathSelection = null;
    target.ivEmptyImage = null;
    target.llEmptyViewMain = null;
    target.pbProgress = null;
    target.rlAdLayout = null;
    target.llMove = null;
    target.llDelete = null;
    target.ivMove = null;
    target.tvMove = null;

    // Removing the listeners breaks the link from these views back to the activity held by the
    // captured target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llMoveView.setOnClickListener(null);
    llMoveView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
