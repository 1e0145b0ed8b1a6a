/*
 * Lists categories as buttons, one per AppCategoryEntity, and reports a tap as the row's position
 * to an OnCategoryClickListener. Rows are inflated from item_dialog_move_app and bound through
 * ButterKnife in MyViewHolder. The list passed in is held as given and read on each bind, so the
 * caller maps a reported position back to a category in that same list.
 */
package com.lorronia.screentime.adapter;

import app.common.core.listener.OnCategoryClickListener;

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
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;

import java.util.ArrayList;

public class MoveCategoryAdapter extends RecyclerView.Adapter<MoveCategoryAdapter.MyViewHolder> {

    private OnCategoryClickListener categoryClickListener;
    private ArrayList<AppCategoryEntity> categories;

    /**
     * The activity argument is not kept; only the category list is stored.
     */
    public MoveCategoryAdapter(Activity activity, ArrayList<AppCategoryEntity> categories) {
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        AppCategoryEntity category = categories.get(position);
        holder.btnCategoryName.setText(category.getCategoryName());
        // Only the position from this bind is reported. The listener is called without a check, so
        // setCategoryClickListener has to run before a tap.
        holder.btnCategoryName.setOnClickListener(v -> categoryClickListener.onCategoryClick(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_move_app, parent, false);
        return new MyViewHolder(view);
    }



    protected class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btnCategoryName)
        AppCompatButton btnCategoryName;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setCategoryClickListener(OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }
}
