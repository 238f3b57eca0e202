/*
 * Lists week days as rows of name text whose background colour shows whether each day is selected,
 * and hands every tap to a WeekDayClickListener. Selection is read from each WeekDayModel and not
 * changed here. The listener gets the tapped position, the tag given at construction and the whole
 * list. A changed list reaches the rows only through setItems, which rebinds them all.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.WeekDayModel;
import com.lorsaria.automovetosdcard.interfaces.WeekDayClickListener;
import com.libRG.CustomTextView;

import java.util.List;

/**
 * WeekDayAdapter
 * <p>
 * This is week day adapter to adapt days to adapter
 *
 */
public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.ViewHolder> {

    private List<WeekDayModel> items;
    private WeekDayClickListener listener;
    private Context context;
    /**
     * The adapter does not use the tag itself; it is passed back unchanged with each click.
     */
    private String tag;

    public WeekDayAdapter(List<WeekDayModel> items, Context context, String tag, WeekDayClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /** inflating layout */
        View view = LayoutInflater.from(context).inflate(R.layout.item_week_days_view, null);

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
            holder.tvWeekDays.setText(weekDayModel.getWeekDayName());

            /** setting background for selected week day */
            if (weekDayModel.isSelected()) {

                holder.tvWeekDays.setBackgroundColor(ContextCompat.getColor(context, R.color.blackOpacity));
            } else {

                holder.tvWeekDays.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }

            /** handling click */
            holder.llMain.setOnClickListener(view -> onItemClick(holder, view));
        }
    }

    private void onItemClick(ViewHolder holder, View view) {

        // Passes the live list object, not a copy, along with the position looked up at tap time.
        listener.onWeekDayClick(holder.getAdapterPosition(), tag, items);
    }

    /**
     * Replaces the list reference and rebinds every row, without working out which rows changed.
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

        @BindView(R.id.tvWeekDays)
        CustomTextView tvWeekDays;
        @BindView(R.id.llMain)
        LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
