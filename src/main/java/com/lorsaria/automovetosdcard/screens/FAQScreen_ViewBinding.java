/*
 * Binds the FAQ screen's header title, back icon, search view, fifth-answer layout and ad
 * container into the FAQScreen's fields. Clicks on the back icon and the fifth-answer layout are
 * sent to its viewClick. The two clickable views are kept so that unbind can detach their
 * listeners after clearing the screen's fields, and unbind throws if it runs twice.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class FAQScreen_ViewBinding implements Unbinder {
  private FAQScreen target;

  private View ivBackView;

  private View clFifthAnswerView;

  /**
   * Each lookup throws IllegalStateException if its id is missing under source or has another
   * type, so binding either completes or fails at the first bad id.
   */
  public FAQScreen_ViewBinding(final FAQScreen target, View source) {
    this.target = target;

    View view;
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'viewClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // viewClick receives the clicked view and must branch on its id to tell the back icon from
        // the answer layout.
        target.viewClick(clickedView);
      }
    });
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.clFifthAnswer, "field 'clFifthAnswer' and method 'viewClick'");
    target.clFifthAnswer = Utils.castView(view, R.id.clFifthAnswer, "field 'clFifthAnswer'", ConstraintLayout.class);
    clFifthAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FAQScreen target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.ivBack = null;
    target.svSearch = null;
    target.clFifthAnswer = null;
    target.rlAdLayout = null;

    // The listeners capture target, so removing them stops the views from keeping the screen
    // reachable after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    clFifthAnswerView.setOnClickListener(null);
    clFifthAnswerView = null;
  }
}
