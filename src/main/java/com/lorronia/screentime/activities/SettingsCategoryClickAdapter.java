package com.lorronia.screentime.activities;

import android.app.Activity;
import android.content.Context;

import com.lorronia.screentime.adapter.SettingsCategoryAdapter;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings' per-category limit switches. Row 0 is the "all apps" row SettingsActivity puts in front
 * of the categories: it turns every category on or off at once; any other row turns its own
 * category on or off.
 */
public class SettingsCategoryClickAdapter extends SettingsCategoryAdapter {

    private final AppUsageDao appUsageDao;
    private final List<AppCategoryEntity> rows;

    /**
     * categories is what the rows show; rows is the same list as the caller hands it over, and the
     * toggles write their new flags into it.
     */
    public SettingsCategoryClickAdapter(Activity activity, Context context, ArrayList<AppCategoryEntity> categories, List<AppCategoryEntity> rows) {
        super(activity, categories);
        this.appUsageDao = AppUsageDb.getInstance(context.getApplicationContext()).appUsageDao();
        this.rows = rows;
    }

    /**
     * The stored flag is flipped through the DAO. The category list SettingsActivity observes then
     * emits again and the list is rebuilt; the flags are also flipped here so the rows agree until
     * then.
     */
    @Override
    protected void onCategoryToggled(int position, AppCategoryEntity category) {
        int isTimeEnable = category.getIsTimeEnable() == 0 ? 1 : 0;
        if (position == 0) {
            appUsageDao.updateAllIsEnableTime(isTimeEnable);
            for (AppCategoryEntity row : rows) {
                row.setIsTimeEnable(isTimeEnable);
            }
            notifyDataSetChanged();
        } else {
            appUsageDao.updateIsEnableTime(isTimeEnable, category.getId());
            category.setIsTimeEnable(isTimeEnable);
            notifyItemChanged(position);
        }
    }
}
