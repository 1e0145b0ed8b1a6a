/*
 * Lists categories with a checkbox and a name, and shows each category's time limit state. An
 * enabled limit shows checked with darker text, and a disabled one shows unchecked with lighter
 * text. The class is abstract: a subclass decides what a checkbox click does by implementing
 * onCategoryToggled. The subclass can swap in a new list with setCategories, which rebinds every
 * row.
 */
package com.lorronia.screentime.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;

import java.util.ArrayList;

public abstract class SettingsCategoryAdapter extends RecyclerView.Adapter<SettingsCategoryAdapter.MyViewHolder> {

    protected Activity activity;

    private ArrayList<AppCategoryEntity> categories;

    protected SettingsCategoryAdapter(Activity activity, ArrayList<AppCategoryEntity> categories) {
        this.activity = activity;
        this.categories = categories;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final AppCategoryEntity category = categories.get(position);
        holder.tvCategoryName.setText(category.getCategoryName());

        // Only 0 counts as disabled; any other value, such as 1, shows the row checked.
        if (category.getIsTimeEnable() == 0) {
            holder.tvCategoryName.setTextColor(activity.getResources().getColor(R.color.gray_light));
            holder.cbCategory.setChecked(false);
        } else {
            holder.tvCategoryName.setTextColor(activity.getResources().getColor(R.color.gray_lock));
            holder.cbCategory.setChecked(true);
        }

        // This is a click listener rather than a change listener, so the setChecked calls during
        // binding never trigger onCategoryToggled. By the time the callback runs, the checkbox has
        // already flipped its own state.
        holder.cbCategory.setOnClickListener(v -> onCategoryToggled(position, category));
    }

    /**
     * Receives the bound position and the entity read at bind time. The row keeps whatever the
     * checkbox shows until the subclass changes the data and the row is rebound.
     */
    protected abstract void onCategoryToggled(int position, AppCategoryEntity category);

    @Override
    public int getItemCount() {
        return categories.size();
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cbCategory)
        AppCompatCheckBox cbCategory;
        @BindView(R.id.tvCategoryName)
        TextView tvCategoryName;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    protected void setCategories(ArrayList<AppCategoryEntity> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }
}
