/*
 * Fills a week-day row holder's text and container fields from the row view in the constructor,
 * and nulls them in unbind. unbind throws on a second call because target is already cleared by
 * then.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.libRG.CustomTextView;

public class WeekDayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WeekDayAdapter.ViewHolder target;

  public WeekDayAdapter$ViewHolder_ViewBinding(WeekDayAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or wrong view type fails here, with the quoted field name in the message.
    target.tvWeekDays = Utils.findRequiredViewAsType(source, R.id.tvWeekDays, "field 'tvWeekDays'", CustomTextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WeekDayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWeekDays = null;
    target.llMain = null;
  }
}
