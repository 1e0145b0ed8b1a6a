/*
 * Shows one category's apps at a time, ranked by total usage time over a chosen period, below a
 * horizontal strip of category tabs. onCreate reads the period code and the starting tab from the
 * intent, then subscribes to that period's screen-time rows. Each delivery gathers the distinct
 * category ids and rebuilds the tabs. Building the selected tab fills the recycler with that
 * category's apps. A tap on a tab moves the highlight, reloads the list and centres the tab, and a
 * tap on an app opens AppDetailActivity.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.core.common.model.AppUsageItem;
import app.util.AppConstants;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.lorronia.screentime.R;
import com.lorronia.screentime.adapter.ManageScreenTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the click listener for ManageScreenTimeAdapter rows, handled in onItemClick.
 */
public class ViewMoreScreenTimeActivity extends SmartBaseActivity implements ManageScreenTimeAdapter.OnItemClickListener {


    @BindView(R.id.llCategory)

    LinearLayout llCategory;
    @BindView(R.id.rvAppList)

    CustomRecyclerView rvAppList;
    @BindView(R.id.hzCategory)
    HorizontalScrollView hzCategory;

    private AppUsageDao appUsageDao;
/**
 * Rows of the whole period from the latest delivery; each delivery replaces the list.
 */
private ArrayList<ScreenTimeEntity> screenTimeList;
    /**
     * Category ids without repeats, kept in the order the rows first show them; tab i belongs to
     * categoryIds.get(i).
     */
    private ArrayList<Integer> categoryIds;
    private String screenType;
    /**
     * Selected tab index; it comes from the ViewMoreSelect extra and each tap updates it, so tabs
     * rebuilt after a data change keep the tapped one selected.
     */
    private int selectedCategoryIndex = 0;
    /**
     * The filled tab's text view, so a later tap can restore the empty style; null while no tab
     * matches selectedCategoryIndex.
     */
    private View selectedCategoryView = null;
    /**
     * Text view of the tab being built; setupCategoryTab and setCategoryClickListener use the
     * value that findCategoryView has just set, so those calls cannot be reordered.
     */
    private TextView categoryTextView;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_view_more;
    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenType = getIntent().getStringExtra("ScreenType");
        // Falls back to 0; an index past the last category leaves every tab empty and the list
        // unloaded.
        selectedCategoryIndex = getIntent().getIntExtra("ViewMoreSelect", 0);
        setToolbarTitle(getString(R.string.categories));
        initAppUsageDao();
        loadScreenTimeData();

    }


    private void initAppUsageDao() {
        appUsageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
    }

    // "1" = today, "2" = current week, anything else = current month
    private void loadScreenTimeData() {
        if (screenType.equalsIgnoreCase("1")) {
            // Each new result from the observed query rebuilds the id list and the whole tab
            // strip.
            appUsageDao.getScreenTime(DateUtils.getToday()).observe(this, screenTimeEntities -> {
                if (screenTimeEntities != null) {
                    categoryIds = new ArrayList<>();
                    screenTimeList = (ArrayList<ScreenTimeEntity>) screenTimeEntities;
                    collectCategoryIds();

                }

            });
        } else if (screenType.equalsIgnoreCase("2")) {
            appUsageDao.getScreenTimeByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday()).observe(this, screenTimeEntities -> {
                if (screenTimeEntities != null) {
                    categoryIds = new ArrayList<>();
                    screenTimeList = (ArrayList<ScreenTimeEntity>) screenTimeEntities;
                    collectCategoryIds();

                }
            });
        } else {
            appUsageDao.getScreenTimeByStartEndDate(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth()).observe(this, screenTimeEntities -> {
                if (screenTimeEntities != null) {
                    categoryIds = new ArrayList<>();
                    screenTimeList = (ArrayList<ScreenTimeEntity>) screenTimeEntities;
                    collectCategoryIds();

                }
            });
        }
    }

    /**
     * Maps each row's package to its category and adds ids not yet present; categories 3, 3, 9, 1,
     * 9 give [3, 9, 1].
     */
    private void collectCategoryIds() {
        for (int i = 0; i < screenTimeList.size(); i++) {
            int categoryId = appUsageDao.getCategoryIdByPackageName(screenTimeList.get(i).getPackageName());
            if (categoryIds.size() == 0) {
                categoryIds.add(categoryId);
            } else {
                if (!categoryIds.contains(categoryId)) {
                    categoryIds.add(categoryId);
                }
            }
        }

        buildCategoryTabs();
    }

    private void buildCategoryTabs() {

        // Clears the previous delivery's tabs so the strip is not doubled on rebuild.
        llCategory.removeAllViews();

        for (int i = 0; i < categoryIds.size(); i++) {
            View view = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_hz_view_more_category, null);
            findCategoryView(view);
            setupCategoryTab(i);
            setCategoryClickListener(view, i);
            llCategory.addView(view);
        }
    }

    private void findCategoryView(View view) {
        categoryTextView = view.findViewById(R.id.tvCategory);
    }

    /**
     * Loads one category's rows for the current period and keeps one entry per package, the first
     * one met. Each entry's usage time is ScreenTimeUtils.sumUsageTime over that package's rows
     * for the same period, and entries are listed from the largest time down.
     */
    private void loadAppList(int categoryId) {
        ArrayList<String> seenPackages = new ArrayList<>();
        ArrayList<ScreenTimeEntity> screenTimeList;
        if (screenType.equalsIgnoreCase("1")) {
            screenTimeList = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByCategory(DateUtils.getToday(), categoryId);
        } else if (screenType.equalsIgnoreCase("2")) {
            screenTimeList = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByDates(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), categoryId);
        } else {
            screenTimeList = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByDates(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), categoryId);
        }

        // An empty result leaves the recycler's adapter unchanged, so the earlier list remains
        // visible.
        if (screenTimeList.size() > 0) {
            ArrayList<AppUsageItem> usageList = new ArrayList<>();
            for (int index = 0; index < screenTimeList.size(); index++) {
                if (!seenPackages.contains(screenTimeList.get(index).getPackageName())) {
                    AppUsageItem appUsage = new AppUsageItem();
                    appUsage.setPackageName(screenTimeList.get(index).getPackageName());
                    // The period is picked the same way as the category query: today for "1", week
                    // start to getSaturday for "2", and month start to month end otherwise.
                    appUsage.setUsageTime(ScreenTimeUtils.sumUsageTime(screenType.equalsIgnoreCase("1") ? appUsageDao.getTodayScreenTime(DateUtils.getToday(), screenTimeList.get(index).getPackageName()) : screenType.equalsIgnoreCase("2") ? appUsageDao.getStartEndDateScreenTime(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), screenTimeList.get(index).getPackageName()) : appUsageDao.getStartEndDateScreenTime(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), screenTimeList.get(index).getPackageName())));
                    usageList.add(appUsage);
                    seenPackages.add(screenTimeList.get(index).getPackageName());
                }

            }

            // Sorting ascending and then reversing yields largest first: 120000, 45000, 300000
            // become 300000, 120000, 45000, and ties are listed in reverse query order.
            Collections.sort(usageList, (t1, t2) -> Long.compare(t1.getUsageTime(), t2.getUsageTime()));
            Collections.reverse(usageList);
           ManageScreenTimeAdapter adapter = new ManageScreenTimeAdapter(this, usageList);
            adapter.setItemClickListener(this);
            rvAppList.setAdapter(adapter);
        }
    }


    @Override
    protected void setupActionBar(ActionBar actionbar, Toolbar toolbar, ActionBarDrawerToggle drawerToggle) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }



        });
    }


    /**
     * Names the tab from its category id. The selected index loads its list and becomes the
     * remembered filled tab, while all others get the empty background and toolbar colour text.
     */
    private void setupCategoryTab(int categoryIndex) {
        categoryTextView.setText(appUsageDao.getCategoryName(categoryIds.get(categoryIndex)));
        if (selectedCategoryIndex == categoryIndex) {
            loadAppList(categoryIds.get(selectedCategoryIndex));
            selectedCategoryView = categoryTextView;
            categoryTextView.setBackgroundResource(R.drawable.drawable_view_more_category_fill);
            categoryTextView.setTextColor(getResources().getColor(R.color.white));

        }  else {
            categoryTextView.setBackgroundResource(R.drawable.drawable_view_more_category_empty);
            categoryTextView.setTextColor(getResources().getColor(R.color.tollbar_bg));
        }
    }

    /**
     * The listener sits on the tab's text view, while the scroll uses the inflated root view's
     * position. Each tab keeps its own categoryIndex value.
     */
    private void setCategoryClickListener(View view, int categoryIndex) {
        // Resetting the old tab before filling v keeps a repeat tap on the selected tab filled.
        categoryTextView.setOnClickListener(v -> {
            if (selectedCategoryView != null) {
                selectedCategoryView.setBackgroundResource(R.drawable.drawable_view_more_category_empty);
                ((TextView) selectedCategoryView).setTextColor(getResources().getColor(R.color.tollbar_bg));
            }
            v.setBackgroundResource(R.drawable.drawable_view_more_category_fill);
            ((TextView) v).setTextColor(getResources().getColor(R.color.white));
            loadAppList(categoryIds.get(categoryIndex));
            selectedCategoryIndex = categoryIndex;
            selectedCategoryView = v;
            // centre the tapped category in the horizontal strip
            int scrollPosition = (view.getLeft() - (AppConstants.screenWidth / 2) + (view.getWidth() / 2));
            // For a tab at left 300 with width 160 and a screenWidth of 720, the target is 300 -
            // 360 + 80 = 20.
            hzCategory.smoothScrollTo(scrollPosition, 0);
        });
    }

    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> usageList) {
        Intent intent = new Intent(ViewMoreScreenTimeActivity.this, AppDetailActivity.class);
        intent.putExtra("packageName", usageList.get(position).getPackageName());
        // This list sends "1" for drawerClick, and ViewMorePickUpActivity sends "2".
        intent.putExtra("drawerClick", "1");
        intent.putExtra("ScreenType", screenType);
        startActivity(intent);
    }


}
