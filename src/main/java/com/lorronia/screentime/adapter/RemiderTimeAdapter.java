/*
 * Shows a list of strings as buttons and reports a tap as the position plus the whole list to an
 * OnClearDataConfirmListener. By default each item is shown with the localized minutes text
 * appended, and setRawLabels(true) shows items unchanged. It reuses the item_dialog_move_app row
 * layout, so its holder binds the same btnCategoryName button as MoveCategoryAdapter.
 */
package com.lorronia.screentime.adapter;

import app.common.core.listener.OnClearDataConfirmListener;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronia.screentime.R;

import java.util.ArrayList;

public class RemiderTimeAdapter extends RecyclerView.Adapter<RemiderTimeAdapter.MyViewHolder> {

    protected Activity activity;
    private OnClearDataConfirmListener itemClickListener;
    private ArrayList<String> items;
    /**
     * Read on each bind. A change affects only rows bound afterwards, so rows already on screen
     * keep their old text until they are rebound.
     */
    private boolean rawLabels = false;

    public RemiderTimeAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setRawLabels(boolean rawLabels) {
        this.rawLabels = rawLabels;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (rawLabels) {
            holder.btnCategoryName.setText(items.get(position));
        } else {
            // Example: the item "15" shows as "15 " followed by the R.string.min text.
            holder.btnCategoryName.setText(items.get(position) + " " + activity.getString(R.string.min));
        }
        // The listener gets the position from this bind and the adapter's own list. It is called
        // without a check, so it must be set before a tap.
        holder.btnCategoryName.setOnClickListener(v -> itemClickListener.onItemClick(position, items));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_move_app, parent, false);
        return new MyViewHolder(view);
    }

    public void setItemClickListener(OnClearDataConfirmListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btnCategoryName)
        AppCompatButton btnCategoryName;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
