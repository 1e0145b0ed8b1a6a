/*
 * Lists app usage items, each with an icon, label, count and limit indicator, and caps the list to
 * its first four rows when collapsed. Each bind resolves the icon and label through the package
 * manager and reads the app's limit settings from the usage DAO. A row tap hands the position and
 * the whole item list to the click listener, which must be set before rows are tapped. The holder
 * reuses a row layout that also has a time field, which it hides in favour of the count.
 */
package com.lorronia.screentime.adapter;

import app.core.common.model.AppUsageItem;
import app.util.ScreenTimeUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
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

import java.util.ArrayList;

public class ManageNotificationAdapter extends RecyclerView.Adapter<ManageNotificationAdapter.MyViewHolder> {

    /**
     * Kept by reference, so the adapter always reads the caller's current list.
     */
    private ArrayList<AppUsageItem> items;
    protected Activity activity;
    private ManageScreenTimeAdapter.OnItemClickListener clickListener;
    /**
     * Checked by getItemCount. setCollapsed does not notify, so the caller must refresh the list
     * for a new row count to apply.
     */
    private boolean collapsed = false;
    private AppUsageDao appUsageDao;

    public ManageNotificationAdapter(Activity _activity, ArrayList<AppUsageItem> _list) {
        activity = _activity;
        items = _list;
        appUsageDao = AppUsageDb.getInstance(_activity).appUsageDao();
    }

    public void setCollapsed(boolean _value) {
        collapsed = _value;
    }


    /**
     * In collapsed mode the list is capped. For example, 10 items give 4 rows and 3 items give 3.
     */
    public int getItemCount() {
        // In this mode at most four apps are listed
        if (collapsed) {
            if (this.items.size() > 4) {
                return 4;
            } else {
                return items.size();
            }
        } else {
            return this.items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Drawable drawable = null;
        try {
            drawable = activity.getPackageManager().getApplicationIcon(items.get(position).getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The icon is set as the background, not the image. When the package is missing, drawable
        // stays null and any background left on a recycled row is cleared.
        holder.ivAppIcon.setBackground(drawable);

        try {
            // The label comes from the installed ApplicationInfo. If the lookup fails the package
            // name is shown, so a recycled row does not keep its earlier label.
            holder.tvAppName.setText(activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(items.get(position).getPackageName(), PackageManager.GET_META_DATA)).toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.tvAppName.setText(items.get(position).getPackageName());
        }
        // The item's count is shown as plain decimal text.
        holder.tvTotalCount.setText(String.valueOf(items.get(position).getCount()));

            // Each bind makes three DAO reads plus the today-limit check for this package. The
            // indicator shows only when all three flags equal 1.
            int isEnableScreenTime = appUsageDao.getIsScreenTimeEnableByPackageName(items.get(position).getPackageName());
            int categoryId = appUsageDao.getCategoryIdByPackageName(items.get(position).getPackageName());
            int isCategoryEnable = appUsageDao.getIsTimeEnable(categoryId);

            int todayLimitFlag = ScreenTimeUtils.getTodayLimitFlag(appUsageDao, items.get(position).getPackageName());

            if (isEnableScreenTime == 1 && isCategoryEnable == 1 && todayLimitFlag == 1) {
                holder.ivUsageTimeIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.ivUsageTimeIndicator.setVisibility(View.GONE);
            }


        // The lambda keeps the position given to this bind. Collapsing only cuts the count, so the
        // first four rows still map to the first four items of the full list passed here.
        holder.itemView.setOnClickListener(view -> clickListener.onItemClick(position, items));

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_screen_time, parent, false);
        return new MyViewHolder(v);
    }

    public void setClickListener(ManageScreenTimeAdapter.OnItemClickListener _listener) {
        this.clickListener = _listener;
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivAppIcon)
        RoundedImageView ivAppIcon;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.ivUsageTimeIndicator)
        RoundedImageView ivUsageTimeIndicator;
        @BindView(R.id.tvAppName)
        TextView tvAppName;
        @BindView(R.id.tvTotalCount)
        TextView tvTotalCount;



        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This list hides the layout's time field and shows the count in its place.
            tvTime.setVisibility(View.GONE);
            tvTotalCount.setVisibility(View.VISIBLE);
            // getDimension already returns pixels, so the unit is set to COMPLEX_UNIT_PX to keep
            // the value from being scaled a second time.
            tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));
        }
    }
}
