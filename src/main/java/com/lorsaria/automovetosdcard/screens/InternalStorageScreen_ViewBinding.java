/*
 * Connects the screen's annotated fields and click handler to the views of its inflated layout.
 * The constructor finds each view by id in source and stores it in the matching field of target.
 * For ivBack, ivMove, cbCheckAll and ivDelete it also installs a debouncing click listener that
 * calls target.itemClick. Those four views are kept in fields so unbind can remove their
 * listeners. unbind clears every field it set and may run only once.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.google.android.material.tabs.TabLayout;

public class InternalStorageScreen_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means this binding was already cleared.
   */
  private InternalStorageScreen target;

  /**
   * Kept only so unbind can remove the click listener; the other three view fields below serve the
   * same purpose.
   */
  private View viewIvBack;

  private View viewIvMove;

  private View viewCbCheckAll;

  private View viewIvDelete;

  public InternalStorageScreen_ViewBinding(final InternalStorageScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from source, and
    // castView checks the view's type before the field is assigned.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'itemClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // A debouncing listener ignores clicks that come in quick succession, so rapid taps reach
    // itemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vpMain, "field 'vpMain'", ViewPager.class);
    target.tlInternal = Utils.findRequiredViewAsType(source, R.id.tlInternal, "field 'tlInternal'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.ivMove, "field 'ivMove' and method 'itemClick'");
    target.ivMove = Utils.castView(view, R.id.ivMove, "field 'ivMove'", ImageView.class);
    viewIvMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cbCheckAll, "field 'cbCheckAll' and method 'itemClick'");
    target.cbCheckAll = Utils.castView(view, R.id.cbCheckAll, "field 'cbCheckAll'", AppCompatCheckBox.class);
    viewCbCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'itemClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InternalStorageScreen target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvHeaderTitle = null;
    target.svSearch = null;
    target.pbProgress = null;
    target.vpMain = null;
    target.tlInternal = null;
    target.ivMove = null;
    target.rlAdLayout = null;
    target.cbCheckAll = null;
    target.ivDelete = null;

    // Removes the listeners from the kept views, because each anonymous listener holds the screen
    // through target.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvMove.setOnClickListener(null);
    viewIvMove = null;
    viewCbCheckAll.setOnClickListener(null);
    viewCbCheckAll = null;
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
  }
}
