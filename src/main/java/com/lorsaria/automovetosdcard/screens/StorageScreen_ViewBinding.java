/*
 * Binds views from a StorageScreen layout to the screen's fields and sends clicks on four of them
 * to the screen's itemClick, then undoes it all in unbind. The constructor looks up each view by
 * id inside the source view. ButterKnife's helpers throw if an id is missing or the view has the
 * wrong type. The four clickable views are also kept in this class so that unbind can remove their
 * listeners. unbind may run only once after construction, and a second call throws.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.google.android.material.tabs.TabLayout;

public class StorageScreen_ViewBinding implements Unbinder {
    private StorageScreen target;

    /**
     * Kept apart from the target's field because unbind nulls the target's fields first but still
     * needs this view to clear its listener.
     */
    private View ivBackView;

    private View ivMoveView;

    private View cbCheckAllView;

    private View ivDeleteView;

    public StorageScreen_ViewBinding(StorageScreen target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the exception message if the id is not found.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'itemClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        ivBackView = view;
        // The debouncing listener drops a repeat click that arrives before the earlier one has
        // finished, so fast double taps reach itemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four listeners forward to the same itemClick with the clicked view, so the
                // screen must tell them apart by the view's id.
                target.itemClick(v);
            }
        });
        // Views with no listener are looked up and cast in one call, and no extra reference to
        // them is kept here.
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
        target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
        target.vpMain = Utils.findRequiredViewAsType(source, R.id.vpMain, "field 'vpMain'", ViewPager.class);
        target.tlInternal = Utils.findRequiredViewAsType(source, R.id.tlInternal, "field 'tlInternal'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.ivMove, "field 'ivMove' and method 'itemClick'");
        target.ivMove = Utils.castView(view, R.id.ivMove, "field 'ivMove'", AppCompatImageView.class);
        ivMoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.cbCheckAll, "field 'cbCheckAll' and method 'itemClick'");
        target.cbCheckAll = Utils.castView(view, R.id.cbCheckAll, "field 'cbCheckAll'", AppCompatCheckBox.class);
        cbCheckAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'itemClick'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.clMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'clMain'", ConstraintLayout.class);
        // The layout id is llHeaderMain while the field is llHeader, so renaming either one alone
        // breaks the lookup.
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeaderMain, "field 'llHeader'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StorageScreen target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, so a repeated unbind reaches the guard above
        // and throws.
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
        target.clMain = null;
        target.llHeader = null;

        // Removing each listener drops the anonymous listener's hold on the target, so the views
        // no longer keep the screen reachable.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivMoveView.setOnClickListener(null);
        ivMoveView = null;
        cbCheckAllView.setOnClickListener(null);
        cbCheckAllView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
