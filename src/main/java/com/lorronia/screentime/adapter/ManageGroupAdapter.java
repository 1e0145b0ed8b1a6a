/*
 * Shows one row per AppUsageEntity, with the installed app's icon and stored name, and tracks
 * which adapter positions are checked. Every row reads the shared selectedPositions list: while it
 * is empty no check boxes show, and once a long press adds the first position each row shows a box
 * and taps toggle entries. Each change is reported through selectionListener, which must be set
 * before rows are touched. In app-limit mode each bind instead reads the usage DAO to decide
 * whether the limit indicator shows.
 */
package com.lorronia.screentime.adapter;

import app.core.common.listeners.OnAppItemClickListener;
import app.util.ScreenTimeUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.AppUsageEntity;
import com.lorronia.screentime.utils.view.RoundedImageView;

import java.util.ArrayList;

/**
 * Lists installed apps by icon and name. Outside app-limit mode a long press starts a
 * multi-selection of positions, which is reported to the selection listener. In app-limit mode
 * each row instead shows a limit indicator.
 */
public class ManageGroupAdapter extends RecyclerView.Adapter<ManageGroupAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear only after
     * the caller notifies the adapter.
     */
    private ArrayList<AppUsageEntity> items;
    /**
     * Adapter positions of checked rows, in the order they were checked. An empty list is the
     * unselected state, in which every check box is hidden.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    protected Activity activity;
    /**
     * Read on each bind. setAppLimitMode does not refresh rows, so rows already on screen keep
     * their old layout until they are bound again.
     */
    private boolean appLimitMode = false;
    private AppUsageDao appUsageDao;
    private OnAppItemClickListener selectionListener;


    public ManageGroupAdapter(Activity _activity, ArrayList<AppUsageEntity> _list) {
        activity = _activity;
        items = _list;
        appUsageDao = AppUsageDb.getInstance(_activity).appUsageDao();
    }

    public void setAppLimitMode(boolean _value) {
        appLimitMode = _value;

    }

    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final AppUsageEntity model = items.get(position);
        Drawable drawable = null;
        try {
            // If the package is no longer installed, the lookup throws, the stack trace is
            // printed, and null is passed on as the icon.
            drawable = activity.getPackageManager().getApplicationIcon(items.get(position).getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.ivCategories.setImageDrawable(drawable);
        holder.tvCategoryName.setText(model.getAppName());

        // Every bind sets both the indicator and check box visibility, so a recycled row never
        // keeps the state of its previous position.
        if (!appLimitMode) {
            holder.ivIndicator.setVisibility(View.GONE);
            // Check boxes are only shown once a selection has started
            if (selectedPositions.size() == 0) {
                holder.ivMultiple.setBackgroundResource(R.drawable.ic_check_box_outline_blank);
                holder.ivMultiple.setVisibility(View.GONE);
            } else {
                holder.ivMultiple.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(position)) {
                    holder.ivMultiple.setBackgroundResource(R.drawable.ic_check_box_fill);
                } else {
                    holder.ivMultiple.setBackgroundResource(R.drawable.ic_check_box_outline_blank);
                }
            }

            holder.llCategoryView.setOnLongClickListener(v -> {

                if (selectedPositions.size() == 0) {
                    // Only a long press on an unselected list acts. The full refresh is needed so
                    // that every visible row, not just this one, starts showing its check box.
                    selectedPositions.add(position);
                    notifyDataSetChanged();
                    selectionListener.onSelectionChanged(selectedPositions);
                }

                return true;
            });

            holder.llCategoryView.setOnClickListener(v -> {

                if (!selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                    // Adding a check changes only this row, because every other row already shows
                    // its box.
                    notifyItemChanged(position);
                } else {
                    // remove is given the index from indexOf, because passing the int position
                    // would remove by index rather than by value. For example, with [5, 2] and a
                    // tap on row 2, indexOf gives 1 and the list becomes [5]. A full refresh
                    // follows because removing the last check empties the list, and then every box
                    // must hide.
                    selectedPositions.remove(selectedPositions.indexOf(position));
                    notifyDataSetChanged();
                }
                // The listener receives this adapter's own list, not a copy, so it also sees later
                // toggles.
                selectionListener.onSelectionChanged(selectedPositions);

            });

            // The box is visible, and so tappable, only while a selection exists. Row taps during
            // a selection reach this listener through callOnClick.
            holder.ivMultiple.setOnClickListener(v -> {

                if (!selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                    notifyItemChanged(position);
                } else {
                    selectedPositions.remove(selectedPositions.indexOf(position));
                    notifyDataSetChanged();
                }
                selectionListener.onSelectionChanged(selectedPositions);
            });

        } else {
            holder.ivMultiple.setVisibility(View.GONE);
            int isEnableScreenTime = appUsageDao.getIsScreenTimeEnableByPackageName(items.get(position).getPackageName());
            // The category flag is looked up by the category ID stored for this package, so it
            // follows whichever category the app is in when the row is bound.
            int categoryId = appUsageDao.getCategoryIdByPackageName(items.get(position).getPackageName());
            int isCategoryEnable = appUsageDao.getIsTimeEnable(categoryId);

            int todayLimitFlag = ScreenTimeUtils.getTodayLimitFlag(AppUsageDb.getInstance(activity).appUsageDao(), items.get(position).getPackageName());

            // The indicator shows only when the app, its category and today's limit are all enabled
            if (isEnableScreenTime == 1 && isCategoryEnable == 1 && todayLimitFlag == 1) {
                holder.ivIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.ivIndicator.setVisibility(View.GONE);
            }

        }
        // This replaces the toggle listener set on the same view above. A row tap calls
        // onAppClick while nothing is selected, and during a selection toggles the row as its
        // check box does.
        holder.llCategoryView.setOnClickListener(view -> {
            // onAppClick fires in either mode as long as nothing is checked. In app-limit mode
            // with checked rows, the tap does nothing.
            if (selectedPositions.size() == 0) {
                selectionListener.onAppClick(position);
            } else if (!appLimitMode) {
                // callOnClick runs the box's own listener, so a row tap and a box tap toggle the
                // same way.
                holder.ivMultiple.callOnClick();
            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to parent, because RecyclerView adds the row to the list
        // itself.
        View v = inflater.inflate(R.layout.item_group_app, parent, false);
        return new MyViewHolder(v);
    }

    public void setSelectionListener(OnAppItemClickListener _listener) {
        this.selectionListener = _listener;
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCategories)
        RoundedImageView ivCategories;
        @BindView(R.id.tvCategoryName)
        TextView tvCategoryName;
        @BindView(R.id.ivMultiple)
        RoundedImageView ivMultiple;
        @BindView(R.id.ivIndicator)
        RoundedImageView ivIndicator;
        @BindView(R.id.llCategoryView)
        LinearLayout llCategoryView;


        MyViewHolder(View itemView) {
            super(itemView);
            // Fills all five view fields before any onBindViewHolder call reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
