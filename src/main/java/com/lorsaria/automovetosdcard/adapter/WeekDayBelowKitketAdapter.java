/*
 * Shows week days as rows whose text background is one of two drawables, depending on each
 * WeekDayModel's selected flag, and hands every tap to a WeekDayClickListener. The adapter only
 * reads selection. The listener receives the tapped position, the constructor's tag and the whole
 * list. A changed list reaches the rows through setItems, which rebinds every one.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.WeekDayModel;
import com.lorsaria.automovetosdcard.interfaces.WeekDayClickListener;

import java.util.List;

/**
 * WeekDayBelowKitketAdapter
 * <p>
 * This is week day below kitkat adapter to adapt week days
 *
 */
public class WeekDayBelowKitketAdapter extends RecyclerView.Adapter<WeekDayBelowKitketAdapter.ViewHolder> {

    private List<WeekDayModel> items;
    private WeekDayClickListener listener;
    private Context context;
    /**
     * The adapter does not use the tag itself; it is passed back unchanged with every click.
     */
    private String tag;

    public WeekDayBelowKitketAdapter(List<WeekDayModel> items, Context context, String tag, WeekDayClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /** inflating layout */
        View view = LayoutInflater.from(context).inflate(R.layout.item_week_day_below_kitket_view, null);

        /** return view holder object */
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        /** getting current week day */
        WeekDayModel weekDayModel = items.get(position);

        /** performing week day operations */
        if (weekDayModel != null) {

            /** setting week day name */
            holder.tvDays.setText(weekDayModel.getWeekDayName());

            /** setting background for selected week day */
            if (weekDayModel.isSelected()) {

                holder.tvDays.setBackgroundResource(R.drawable.week_day_background_selection);
            } else {

                holder.tvDays.setBackgroundResource(R.drawable.week_day_background);
            }

            /** handling click */
            holder.llMain.setOnClickListener(view -> onItemClick(holder, view));
        }
    }

    private void onItemClick(ViewHolder holder, View view) {

        // The position is looked up at tap time, and the list sent is the adapter's own object
        // rather than a copy.
        listener.onWeekDayClick(holder.getAdapterPosition(), tag, items);
    }

    /**
     * Swaps the list reference and redraws all rows, with no diff between old and new.
     */
    public void setItems(List<WeekDayModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.llMain)
        LinearLayout llMain;
        @BindView(R.id.tvDays)
        TextView tvDays;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
