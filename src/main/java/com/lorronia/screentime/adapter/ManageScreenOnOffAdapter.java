/*
 * Lists screen-on sessions from ScreenOnOffEntity records. Each row shows the session's on time,
 * its off time, and the span between them as hours, minutes and seconds. A session that is still
 * open is measured up to the moment its row is bound.
 */
package com.lorronia.screentime.adapter;

import app.util.DateUtils;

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
import com.lorronia.screentime.datalayers.room.ScreenOnOffEntity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ManageScreenOnOffAdapter extends RecyclerView.Adapter<ManageScreenOnOffAdapter.MyViewHolder> {

    /**
     * Kept by reference. Rows reflect the caller's list once the adapter is notified.
     */
    private ArrayList<ScreenOnOffEntity> items;

    public ManageScreenOnOffAdapter(Activity _activity, ArrayList<ScreenOnOffEntity> _items) {
        items = _items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.tvStartTime.setText(DateUtils.formatTime(items.get(position).getOnTime()));
        long endTime;
        // An off time of 0 means the screen is still on, so the current time is used
        if (items.get(position).getOffTime() != 0) {
            endTime = items.get(position).getOffTime();
            holder.tvEndTime.setText(DateUtils.formatTime(items.get(position).getOffTime()));
        } else {
             endTime = System.currentTimeMillis();
            holder.tvEndTime.setText(DateUtils.formatTime(endTime));
        }
        // For an open session this span is fixed at bind time and grows only when the row is bound
        // again.
        long totalTime = endTime - items.get(position).getOnTime();
        holder.tvTotalTime.setText(formatDuration(totalTime));

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_screen_on_off_time, parent, false);
        return new MyViewHolder(v);
    }


    /**
     * Splits a millisecond span into whole hours, then the minutes and seconds left over. For
     * example, 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, so
     * "01:02:05". Hours do not wrap at 24, so 90,000,000 ms gives "25:00:00".
     */
    private String formatDuration(long durationMillis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationMillis),
                TimeUnit.MILLISECONDS.toMinutes(durationMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMillis)),
                TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis))
        );
    }


    protected class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvStartTime)
        TextView tvStartTime;
        @BindView(R.id.tvEndTime)
        TextView tvEndTime;
        @BindView(R.id.tvTotalTime)
        TextView tvTotalTime;


        MyViewHolder(View itemView) {
            super(itemView);
            // Fills the three time fields before any bind sets their text.
            ButterKnife.bind(this, itemView);
        }
    }
}
