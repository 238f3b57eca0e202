/*
 * Binds the file manager screen's back icon, header, search view, path list, empty-state views,
 * progress bar, ad container, and move and delete icons into the FileManagerScreen's fields.
 * Clicks on the back, move and delete icons go through debouncing listeners to viewClick with the
 * clicked view, which must branch on its id. The three clickable views are held privately so that
 * unbind can remove their listeners after it clears the screen's fields. A second unbind throws
 * IllegalStateException.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

public class FileManagerScreen_ViewBinding implements Unbinder {
  private FileManagerScreen target;

  /**
   * These are separate copies of the clickable views. unbind nulls the target's fields first and
   * then uses these copies to detach the listeners.
   */
  private View ivBackView;

  private View ivMoveView;

  private View ivDeleteView;

  /**
   * Lookups run in the order shown. The first missing or mistyped id throws, which leaves the
   * screen's later fields unset.
   */
  public FileManagerScreen_ViewBinding(final FileManagerScreen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'viewClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // After one click, further clicks on any debounced view are ignored until the main thread runs
    // the posted re-enable. A fast double tap on move or delete therefore reaches viewClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    // rvFilePathSelection is bound as the app's CustomRecyclerView, so a view of another class
    // under this id fails the type check.
    target.rvFilePathSelection = Utils.findRequiredViewAsType(source, R.id.rvFilePathSelection, "field 'rvFilePathSelection'", CustomRecyclerView.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivMove, "field 'ivMove' and method 'viewClick'");
    target.ivMove = Utils.castView(view, R.id.ivMove, "field 'ivMove'", AppCompatImageView.class);
    ivMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'viewClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FileManagerScreen target = this.target;
    // Guards against a second unbind.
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
    target.ivMove = null;
    target.ivDelete = null;

    // Detaches each listener, since each one captures target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivMoveView.setOnClickListener(null);
    ivMoveView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
