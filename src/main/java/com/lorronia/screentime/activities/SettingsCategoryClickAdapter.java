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

    private final SettingsActivity settingsActivity;

    /**
     * The screen hands its observed list twice: as the rows to show and as the list it keeps; both
     * are the same list, so the rows are enough here.
     */
    public SettingsCategoryClickAdapter(Activity activity, SettingsActivity settingsActivity, ArrayList<AppCategoryEntity> categories, List<AppCategoryEntity> rows) {
        super(activity, categories);
        this.settingsActivity = settingsActivity;
    }

    @Override
    protected void onCategoryToggled(int position, AppCategoryEntity category) {
        settingsActivity.updateCategoryTimeSetting(position, category);
    }
}
