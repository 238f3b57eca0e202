/*
 * Looks up vpStorageAnalysis under the source view and stores it in the HomeScreenNewDesign's
 * field. unbind clears that field and throws if it is called a second time. No listeners are
 * attached, so nothing else needs tearing down.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class HomeScreenNewDesign_ViewBinding implements Unbinder {
  private HomeScreenNewDesign target;

  public HomeScreenNewDesign_ViewBinding(HomeScreenNewDesign target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing or the view is not a ViewPager.
    target.vpStorageAnalysis = Utils.findRequiredViewAsType(source, R.id.vpStorageAnalysis, "field 'vpStorageAnalysis'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomeScreenNewDesign target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpStorageAnalysis = null;
  }
}
