/*
 * Shows app usage records, one row per package, with the app's icon, label, formatted usage time
 * and a limit indicator, and can cap the list at four rows. onCreateViewHolder inflates a row, and
 * MyViewHolder binds its views through ButterKnife. onBindViewHolder fills those views from the
 * PackageManager and from the Room DAO fetched once in the constructor. A row click goes to the
 * listener set by setItemClickListener, with the row position and the whole list. That listener is
 * called without a check, so it has to be set before rows can be tapped.
 */
package com.lorronia.screentime.adapter;

import app.util.ScreenTimeUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.utils.view.RoundedImageView;

import app.core.common.model.AppUsageItem;

import java.util.ArrayList;

public class ManageScreenTimeAdapter extends RecyclerView.Adapter<ManageScreenTimeAdapter.MyViewHolder> {
    protected Activity activity;
    private OnItemClickListener itemClickListener;
    private ArrayList<AppUsageItem> appUsages;
    /**
     * When true, getItemCount reports at most four rows, while the list itself stays whole.
     */
    private boolean collapsed = false;
    private AppUsageDao usageDao;

    public ManageScreenTimeAdapter(Activity activity, ArrayList<AppUsageItem> appUsages) {

        this.activity = activity;
        this.appUsages = appUsages;
        this.usageDao = AppUsageDb.getInstance(activity).appUsageDao();

    }

    /**
     * Changes only the count the RecyclerView will ask for next. Nothing here notifies the
     * adapter, so the caller must refresh it for the change to show.
     */
    public void setCollapsed(boolean b) {
        this.collapsed = b;
    }

    @Override
    public int getItemCount() {
        // Example: with 10 usages, collapsed gives 4 and expanded gives 10. With 3 usages both
        // give 3.
        if (collapsed) {
            if (appUsages.size() > 4) {
                return 4;
            } else {
                return appUsages.size();
            }
        } else {
            return appUsages.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // If the package is not installed, the icon stays null. setBackground(null) then clears
        // the background instead of leaving a recycled row's old icon.
        Drawable icon = null;
        try {
            icon = activity.getPackageManager().getApplicationIcon(appUsages.get(position).getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        holder.ivAppIcon.setBackground(icon);
        // A missing package shows its package name instead. Time and indicator below are still
        // bound.
        try {
            holder.tvAppName.setText(activity.getPackageManager()
                    .getApplicationLabel(activity.getPackageManager()
                            .getApplicationInfo(appUsages.get(position).getPackageName(), PackageManager.GET_META_DATA))
                    .toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.tvAppName.setText(appUsages.get(position).getPackageName());
        }


        holder.tvTime.setText(ScreenTimeUtils.formatDuration(appUsages.get(position).getUsageTime()));

        // The indicator shows only when all three values equal 1: the app's flag, its category's
        // flag and the getTodayLimitFlag result. Any other value hides it.
        int isEnableScreenTime = usageDao.getIsScreenTimeEnableByPackageName(appUsages.get(position).getPackageName());
        // The category id comes from the package's own record, so the category flag checked next
        // is that of the category the app is currently stored under.
        int categoryId = usageDao.getCategoryIdByPackageName(appUsages.get(position).getPackageName());
        int isCategoryEnable = usageDao.getIsTimeEnable(categoryId);
        if (isEnableScreenTime == 1 && isCategoryEnable == 1
                && ScreenTimeUtils.getTodayLimitFlag(usageDao, appUsages.get(position).getPackageName()) == 1) {
            holder.ivUsageTimeIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.ivUsageTimeIndicator.setVisibility(View.GONE);
        }

        // The lambda captures the position from this bind and hands the listener the adapter's own
        // list, not a copy.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(position, appUsages));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_time, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Its companion ViewBinding class fills and clears these four fields by id.
     */
    protected class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivAppIcon)
        RoundedImageView ivAppIcon;
        @BindView(R.id.ivUsageTimeIndicator)
        RoundedImageView ivUsageTimeIndicator;

        @BindView(R.id.tvTime)
        TextView tvTime;

        @BindView(R.id.tvAppName)
        TextView tvAppName;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ArrayList<AppUsageItem> appUsages);
    }

}
