/*
 * Binds the info screen's pager, header title, search view, dots indicator, back icon and ad
 * container into InfoScreen's fields, and routes back-icon clicks to onBackClick. The back icon is
 * kept privately so that unbind can remove its listener after clearing the screen's fields. unbind
 * throws if it is called twice.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class InfoScreen_ViewBinding implements Unbinder {
  private InfoScreen target;

  private View ivBackView;

  public InfoScreen_ViewBinding(final InfoScreen target, View source) {
    this.target = target;

    View view;
    target.vpInfo = Utils.findRequiredViewAsType(source, R.id.vpInfo, "field 'vpInfo'", ViewPager.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    // The view under this id must be a DotsIndicator; the lookup throws if it is any other class.
    target.dotIndicator = Utils.findRequiredViewAsType(source, R.id.dotIndicator, "field 'dotIndicator'", DotsIndicator.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onBackClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onBackClick takes no argument, so the clicked view is dropped.
        target.onBackClick();
      }
    });
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    InfoScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpInfo = null;
    target.tvHeaderTitle = null;
    target.svSearch = null;
    target.dotIndicator = null;
    target.ivBack = null;
    target.rlAdLayout = null;

    // Removing the listener drops its captured reference to the screen.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
