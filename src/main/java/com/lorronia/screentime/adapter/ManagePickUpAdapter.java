/*
 * Shows per-app usage items with icon, label, count and a limit indicator, and limits the list to
 * four rows while collapsed. The package manager supplies each row's icon and label, and the usage
 * DAO supplies the flags that decide the indicator. Tapping a row passes its position and the full
 * item list to the click listener, which must be set beforehand. The row layout's time field is
 * hidden so that the count can be shown instead.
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

public class ManagePickUpAdapter extends RecyclerView.Adapter<ManagePickUpAdapter.MyViewHolder> {

    /**
     * Not copied: the adapter reads whatever the caller's list holds at bind time.
     */
    private ArrayList<AppUsageItem> items;
    protected Activity activity;
    private ManageScreenTimeAdapter.OnItemClickListener clickListener;
    /**
     * getItemCount reads this flag. Changing it does not notify the adapter, so the caller has to
     * refresh the list.
     */
    private boolean collapsed = false;
    private AppUsageDao appUsageDao;

    public ManagePickUpAdapter(Activity _activity, ArrayList<AppUsageItem> _list) {
        activity = _activity;
        items = _list;
        appUsageDao = AppUsageDb.getInstance(_activity).appUsageDao();
    }

    public void setCollapsed(boolean _value) {
        collapsed = _value;
    }


    /**
     * Collapsed mode shows no more than four rows. For example, 7 items give 4 and 2 items give 2.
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
        // Applied as the background. A missing package leaves drawable null, which removes any
        // background a recycled row still had.
        holder.ivAppIcon.setBackground(drawable);

        try {
            // If the package is gone the label lookup throws and the package name is shown, so a
            // recycled row does not keep the previous app's name.
            holder.tvAppName.setText(activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(items.get(position).getPackageName(), PackageManager.GET_META_DATA)).toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.tvAppName.setText(items.get(position).getPackageName());
        }
        // The count is shown as its decimal string.
        holder.tvTotalCount.setText(String.valueOf(items.get(position).getCount()));

        // Captures this bind's position. The row indexes straight into the full list even when
        // collapsed, since only the count is capped.
        holder.itemView.setOnClickListener(view -> clickListener.onItemClick(position, items));

        // These reads run on every bind. Only when all three flags are exactly 1 does the
        // indicator appear.
        int isEnableScreenTime = appUsageDao.getIsScreenTimeEnableByPackageName(items.get(position).getPackageName());
        // The category flag is read by this package's stored category ID, so the row follows the
        // category the app belongs to at bind time.
        int categoryId = appUsageDao.getCategoryIdByPackageName(items.get(position).getPackageName());
        int isCategoryEnable = appUsageDao.getIsTimeEnable(categoryId);

        int todayLimitFlag = ScreenTimeUtils.getTodayLimitFlag(appUsageDao, items.get(position).getPackageName());

        if (isEnableScreenTime == 1 && isCategoryEnable == 1 && todayLimitFlag == 1) {
            holder.ivUsageTimeIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.ivUsageTimeIndicator.setVisibility(View.GONE);
        }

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
            // Hides the layout's time field and shows the count field, so every row of this list
            // shows a count.
            tvTime.setVisibility(View.GONE);
            tvTotalCount.setVisibility(View.VISIBLE);
            // getDimension returns pixels, so COMPLEX_UNIT_PX applies the size unchanged, without
            // scaling it again.
            tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));
        }
    }
}
