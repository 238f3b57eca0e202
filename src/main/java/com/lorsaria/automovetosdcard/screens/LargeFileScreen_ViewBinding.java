/*
 * Wires a LargeFileScreen to the views of an inflated layout and later detaches them. The
 * constructor finds each required view in source by its id, casts it and stores it in a field of
 * the screen. Five of those views also get a debouncing click listener that forwards the tapped
 * view to the screen's itemClick, which must tell them apart by the view it receives. The binding
 * keeps its own reference to each clickable view, so unbind can remove the listeners after the
 * screen's fields have been nulled. unbind may run only once.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

public class LargeFileScreen_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value here means unbinding has already
     * happened.
     */
    private LargeFileScreen target;

    /**
     * Own handle on the back view, kept because unbind nulls target.ivBack before it removes this
     * view's listener; the four view fields below serve the same purpose for their views.
     */
    private View ivBackView;

    private View ivDeleteView;

    private View ivCheckAllView;

    private View ivUnCheckAllView;

    private View ivMoveView;

    /**
     * Each lookup throws if its id is missing from source or the view has the wrong class. The
     * layout passed in must therefore hold all fourteen ids, and if construction fails partway,
     * the fields already assigned on the screen stay set.
     */
    public LargeFileScreen_ViewBinding(LargeFileScreen target, View source) {
        this.target = target;

        target.tvLargeFileSize = Utils.findRequiredViewAsType(source, R.id.tvLargeFileSize, "field 'tvLargeFileSize'", TextView.class);
        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
        target.rvLargeFileList = Utils.findRequiredViewAsType(source, R.id.rvLargeFileList, "field 'rvLargeFileList'", CustomRecyclerView.class);
        View view;
        // The view is found as a plain View first because the same object is cast into the
        // screen's field, kept in ivBackView and given a listener. The description string names
        // the field and method in the error raised if the id is absent.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'itemClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        ivBackView = view;
        // The listener captures the constructor's target parameter, not the field, so it keeps
        // calling the screen even after unbind clears this.target; that is why unbind must detach
        // it. ButterKnife's debouncing ignores a click that arrives while another debounced click
        // is still pending on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
        target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'itemClick'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCheckAll, "field 'ivCheckAll' and method 'itemClick'");
        target.ivCheckAll = Utils.castView(view, R.id.ivCheckAll, "field 'ivCheckAll'", AppCompatImageView.class);
        ivCheckAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivUnCheckAll, "field 'ivUnCheckAll' and method 'itemClick'");
        target.ivUnCheckAll = Utils.castView(view, R.id.ivUnCheckAll, "field 'ivUnCheckAll'", AppCompatImageView.class);
        ivUnCheckAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMove, "field 'ivMove' and method 'itemClick'");
        target.ivMove = Utils.castView(view, R.id.ivMove, "field 'ivMove'", AppCompatImageView.class);
        ivMoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        // From here on the views have no listener, so each is found and cast in one call.
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.llSize = Utils.findRequiredViewAsType(source, R.id.llSize, "field 'llSize'", LinearLayout.class);
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        LargeFileScreen target = this.target;
        // Nulling this.target straight after this check makes any second call fail here instead of
        // touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLargeFileSize = null;
        target.tvFileName = null;
        target.rvLargeFileList = null;
        target.ivBack = null;
        target.tvHeaderTitle = null;
        target.svSearch = null;
        target.ivDelete = null;
        target.ivCheckAll = null;
        target.ivUnCheckAll = null;
        target.ivMove = null;
        target.pbProgress = null;
        target.llEmptyViewMain = null;
        target.llSize = null;
        target.flNativeAd = null;

        // Removing the listeners breaks the path from each view back to the screen through the
        // captured target. Without that, the view tree would keep the screen reachable. Nulling
        // the view fields then lets the binding drop the views too.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
        ivCheckAllView.setOnClickListener(null);
        ivCheckAllView = null;
        ivUnCheckAllView.setOnClickListener(null);
        ivUnCheckAllView = null;
        ivMoveView.setOnClickListener(null);
        ivMoveView = null;
    }
}
