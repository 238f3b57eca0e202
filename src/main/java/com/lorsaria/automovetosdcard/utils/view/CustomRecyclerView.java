/*
 * Shows or hides an empty-state view beside the list according to whether the adapter has rows.
 * setAdapter moves a data observer from the old adapter to the new one, and each onChanged
 * recomputes visibility. showEmptyMessage sets the text and recomputes at once.
 */
package com.lorsaria.automovetosdcard.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsaria.automovetosdcard.R;

/**
 * A RecyclerView that shows its empty view, with a message, when it has no rows.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;
    /**
     * When true the list stays visible while empty, so both it and the empty view show.
     */
    private boolean showList;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Sets the text the empty view shows while the list has no rows; with showList the list
     * stays visible even then.
     */
    public void showEmptyMessage(String message, boolean showList) {
        this.showList = showList;
        if (emptyView != null) {
            TextView title = emptyView.findViewById(R.id.tvEmptyTitle);
            if (title != null)
                title.setText(message);
        }
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Having no adapter counts as empty.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (emptyView != null)
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty && !showList ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering first keeps a replaced adapter from still driving this view's empty state.
        if (old != null)
            old.unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        // Setting an adapter does not refresh visibility itself; that waits for its next onChanged
        // or a showEmptyMessage call.
        if (adapter != null)
            adapter.registerAdapterDataObserver(observer);
    }

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }
    };
}
