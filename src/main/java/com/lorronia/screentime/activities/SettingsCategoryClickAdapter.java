/*
 * Subclass that only gives the base adapter's toggle hook a destination. It keeps the activity and
 * passes each toggled row's position and category to it.
 */
package com.lorronia.screentime.activities;

import android.app.Activity;

import com.lorronia.screentime.adapter.SettingsCategoryAdapter;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings' per-category limit switches. Row 0 is the "all apps" row SettingsActivity puts in front
 * of the categories. A tap goes to SettingsActivity.updateCategoryTimeSetting, which writes the flag;
 * the category list the screen observes then emits again and the list is rebuilt.
 */
public class SettingsCategoryClickAdapter extends SettingsCategoryAdapter {

    /**
     * Held for the adapter's lifetime to route toggles; the base constructor gets the separate
     * Activity argument.
     */
    private final SettingsActivity settingsActivity;

    /**
     * The screen hands its observed category list twice, cast to ArrayList and as it came. Both
     * are the same list, so the second is not read.
     */
    public SettingsCategoryClickAdapter(Activity activity, SettingsActivity settingsActivity, ArrayList<AppCategoryEntity> categories, List<AppCategoryEntity> sameList) {
        super(activity, categories);
        this.settingsActivity = settingsActivity;
    }

    @Override
    protected void onCategoryToggled(int position, AppCategoryEntity category) {
        // The position is passed unchanged, so 0 still means the all-apps row when it reaches the
        // activity.
        settingsActivity.updateCategoryTimeSetting(position, category);
    }
}
