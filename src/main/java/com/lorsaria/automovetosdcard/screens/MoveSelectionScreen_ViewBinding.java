/*
 * Attaches a MoveSelectionScreen to its path list, title, header, empty-state and ad containers,
 * progress bar and four action images, and detaches them in unbind. The back, move, select and
 * create-new images each get a debounced listener that passes the tapped view to the screen's
 * onClick, so that method picks the action by the view it receives. The binding holds its own
 * references to those four views, so unbind can remove their listeners after clearing the screen's
 * fields.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

public class MoveSelectionScreen_ViewBinding implements Unbinder {
    private MoveSelectionScreen target;

    private View ivBackView;

    private View ivMoveView;

    private View ivSelectView;

    private View ivCreateNewView;

    public MoveSelectionScreen_ViewBinding(MoveSelectionScreen target, View source) {
        this.target = target;

        // The field llHeaderMain takes the view with id llHeader. The two names do not match, so a
        // rename of either must keep them paired.
        target.llHeaderMain = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeaderMain'", LinearLayout.class);
        target.rvPathSelection = Utils.findRequiredViewAsType(source, R.id.rvPathSelection, "field 'rvPathSelection'", CustomRecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        View view;
        // Split lookup: the raw view is kept for unbind and cast for the screen. A missing ivBack
        // id throws with a message naming field ivBack and method onClick.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        ivBackView = view;
        // The listener captures the constructor's target, so unbind has to clear it to let the
        // screen go. Debouncing skips a click that lands while another debounced click is still
        // pending.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMove, "field 'ivMove' and method 'onClick'");
        target.ivMove = Utils.castView(view, R.id.ivMove, "field 'ivMove'", AppCompatImageView.class);
        ivMoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSelect, "field 'ivSelect' and method 'onClick'");
        target.ivSelect = Utils.castView(view, R.id.ivSelect, "field 'ivSelect'", AppCompatImageView.class);
        ivSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
        // ivCreateNew is bound after the views above it, none of which get a listener. The order
        // here only changes which missing id is reported first.
        view = Utils.findRequiredView(source, R.id.ivCreateNew, "field 'ivCreateNew' and method 'onClick'");
        target.ivCreateNew = Utils.castView(view, R.id.ivCreateNew, "field 'ivCreateNew'", AppCompatImageView.class);
        ivCreateNewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        MoveSelectionScreen target = this.target;
        // A second call throws here, because this.target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llHeaderMain = null;
        target.rvPathSelection = null;
        target.tvTitle = null;
        target.ivBack = null;
        target.ivMove = null;
        target.ivSelect = null;
        target.llEmptyViewMain = null;
        target.rlAdLayout = null;
        target.ivCreateNew = null;
        target.pbProgress = null;

        // Listeners are cleared through the saved views, since the screen's ivBack, ivMove,
        // ivSelect and ivCreateNew fields are already null at this point.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivMoveView.setOnClickListener(null);
        ivMoveView = null;
        ivSelectView.setOnClickListener(null);
        ivSelectView = null;
        ivCreateNewView.setOnClickListener(null);
        ivCreateNewView = null;
    }
}
