/*
 * Fills the day text and container fields of a week-day row holder in the constructor and clears
 * them in unbind. A second unbind throws because target is already null, so binding and unbinding
 * happen once each.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class WeekDayBelowKitketAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WeekDayBelowKitketAdapter.ViewHolder target;

  public WeekDayBelowKitketAdapter$ViewHolder_ViewBinding(WeekDayBelowKitketAdapter.ViewHolder target,
                                                          View source) {
    this.target = target;

    // Each lookup fails straight away if the id is absent or the view is a different type, naming
    // the quoted field.
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tvDays, "field 'tvDays'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WeekDayBelowKitketAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDays = null;
    target.llMain = null;
  }
}
