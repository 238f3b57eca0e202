/*
 * Connects ExoPlayerActivity to its layout by storing six views in the activity's fields and
 * sending clicks on the back, resize and rotation views to the activity's onViewClicked. The three
 * clickable views are also kept here so unbind can reach them to detach their listeners after the
 * activity's fields are nulled. The constructor must run before the activity uses any bound field,
 * and unbind may run only once.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public class ExoPlayerActivity_ViewBinding implements Unbinder {
  private ExoPlayerActivity target;

  private View ivBackView;

  private View exoResizeView;

  private View exoRotationView;

  public ExoPlayerActivity_ViewBinding(ExoPlayerActivity target, View source) {
    this.target = target;

    target.rlTopView = Utils.findRequiredViewAsType(source, R.id.rlTopView, "field 'rlTopView'", RelativeLayout.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", StyledPlayerView.class);
    // One variable is reused for all three clickable lookups; each is found untyped first so the
    // same View can be kept and given a listener, then cast into the activity field.
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // The debouncing listener drops rapid repeat clicks; all three buttons call onViewClicked with
    // the clicked view, so that view is what tells them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_resize, "field 'exo_resize' and method 'onViewClicked'");
    target.exo_resize = Utils.castView(view, R.id.exo_resize, "field 'exo_resize'", AppCompatImageView.class);
    exoResizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_rotation, "field 'exo_rotation' and method 'onViewClicked'");
    target.exo_rotation = Utils.castView(view, R.id.exo_rotation, "field 'exo_rotation'", AppCompatImageView.class);
    exoRotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ExoPlayerActivity target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTopView = null;
    target.playerView = null;
    target.ivBack = null;
    target.exo_resize = null;
    target.exo_rotation = null;
    target.tvTitle = null;

    // Removing the listeners drops the anonymous classes that captured the activity, so the views
    // no longer reference it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    exoResizeView.setOnClickListener(null);
    exoResizeView = null;
    exoRotationView.setOnClickListener(null);
    exoRotationView = null;
  }
}
