/*
 * Shows string options with at most one highlighted as selected, and reports taps to an
 * OnClearDataConfirmListener. selectedPosition is the only state besides the list.
 * onBindViewHolder compares each row with it to choose filled or empty styling. A tap updates it,
 * calls the listener, then rebinds every row so the old highlight clears.
 */
package com.lorronia.screentime.adapter;

import app.common.core.listener.OnClearDataConfirmListener;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronia.screentime.R;

import java.util.ArrayList;

public class SelectTimeAdapter extends RecyclerView.Adapter<SelectTimeAdapter.MyViewHolder> {

    protected Activity activity;
    private OnClearDataConfirmListener itemClickListener;
    private ArrayList<String> items;

    /**
     * Starts at 0, so the first item is highlighted until a tap or setSelectedPosition changes it.
     * A value outside the list highlights no row.
     */
    private int selectedPosition = 0;

    public SelectTimeAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Does not refresh the list, so rows on screen show the new selection only after the adapter
     * is notified.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tvTime.setText(items.get(position));
        if (selectedPosition == position) {
            holder.tvTime.setTextColor(activity.getResources().getColor(R.color.white));
            holder.tvTime.setBackgroundResource(R.drawable.drawable_day_fill);
        } else {
            holder.tvTime.setTextColor(activity.getResources().getColor(R.color.gray_lock));
            holder.tvTime.setBackgroundResource(R.drawable.drawable_day_empty);
        }
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = position;
            itemClickListener.onItemClick(position, items);
            // A full refresh is needed because the previously selected row sits in another holder
            // and must be rebound with the empty style.
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_time, parent, false);
        return new MyViewHolder(view);
    }

    public void setItemClickListener(OnClearDataConfirmListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTime)
        TextView tvTime;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * selectedPosition is kept, so the same index stays highlighted in the new list.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
