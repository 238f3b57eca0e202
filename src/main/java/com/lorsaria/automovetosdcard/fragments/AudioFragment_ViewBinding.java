/*
 * Connects the fragment's view fields to the views of its inflated layout, each found by id and
 * type, and sets them back to null on unbind.
 */
package com.lorsaria.automovetosdcard.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

public class AudioFragment_ViewBinding implements Unbinder {
    private AudioFragment target;

    /**
     * Each lookup requires a view with that id and class; ButterKnife throws if a view is missing
     * or has another type.
     */
    public AudioFragment_ViewBinding(AudioFragment target, View source) {
        this.target = target;

        target.rvAudio = Utils.findRequiredViewAsType(source, R.id.rvAudio, "field 'rvAudio'", CustomRecyclerView.class);
        target.rvAudioDirectory = Utils.findRequiredViewAsType(source, R.id.rvAudioDirectory, "field 'rvAudioDirectory'", CustomRecyclerView.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        AudioFragment target = this.target;
        // A second unbind throws, because the target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's null checks on rvAudio and pbProgress skip their view
        // updates.
        target.rvAudio = null;
        target.rvAudioDirectory = null;
        target.tvEmptyTitle = null;
        target.llEmptyViewMain = null;
        target.pbProgress = null;
        target.tvEmpty = null;
    }
}
