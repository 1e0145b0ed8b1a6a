/*
 * Shows one category's apps at a time, ranked by the count the DAO returns for each package over a
 * chosen period, below a horizontal strip of category tabs. onCreate reads the period code and the
 * starting tab from the intent, then subscribes to that period's screen-time rows. Each delivery
 * collects the distinct category ids of those rows and rebuilds the tab strip. Building the
 * selected tab loads its app list into the recycler. Tapping a tab moves the highlight, reloads
 * the list and scrolls the strip, and tapping an app opens AppDetailActivity.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.core.common.model.AppUsageItem;
import app.util.AppConstants;
import app.util.DateUtils;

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
import com.lorronia.screentime.adapter.ManagePickUpAdapter;
import com.lorronia.screentime.adapter.ManageScreenTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registers itself as the list adapter's click listener, so onItemClick runs for a tapped row.
 */
public class ViewMorePickUpActivity extends SmartBaseActivity implements ManageScreenTimeAdapter.OnItemClickListener {

    @BindView(R.id.llCategory)

    LinearLayout llCategory;
    @BindView(R.id.rvAppList)

    CustomRecyclerView rvAppList;
    @BindView(R.id.hzCategory)
    HorizontalScrollView hzCategory;
    private AppUsageDao appUsageDao;
    /**
     * Rows from the latest query delivery for the whole period; each delivery replaces this list
     * rather than adding to it.
     */
    private ArrayList<ScreenTimeEntity> screenTimeList;
    /**
     * Distinct category ids in first-seen order; tab i shows the category at categoryIds.get(i).
     */
    private ArrayList<Integer> categoryIds;
    private String screenType;
    /**
     * Index of the highlighted tab; it starts from the ViewMoreSelect extra and changes on each
     * tap, so a rebuild after new data keeps the last tapped tab selected.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Highlighted tab's text view, kept so the next tap can reset its style; null until some tab
     * matches selectedCategoryIndex.
     */
    private View selectedCategoryView = null;
    /**
     * Text view of the tab currently being built; findCategoryView sets it, then setupCategoryTab
     * and setCategoryClickListener read it, so those three calls must stay in that order.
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
        // Defaults to the first tab; an index at or beyond the number of categories matches no
        // tab, so nothing is highlighted and no list loads.
        selectedCategoryIndex=getIntent().getIntExtra("ViewMoreSelect",0);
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
            // The observer runs again whenever the query delivers a new result, and each time it
            // starts a fresh id list and rebuilds every tab.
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
     * Looks up each row's category by package name and keeps the first occurrence of each id; rows
     * in categories 4, 2, 4, 7 give [4, 2, 7].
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

        // Drops the tabs from an earlier delivery, so a rebuild replaces the strip instead of
        // adding a second set.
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
     * Fetches one category's rows for the current period and keeps the first row of each package.
     * It gives each kept row a per-package count over the same period and shows the result with
     * the highest count first.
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

        // When there are no rows, the recycler keeps its current adapter, so the previous
        // category's list stays on screen.
        if (screenTimeList.size() > 0) {
            ArrayList<AppUsageItem> usageList = new ArrayList<>();
            for (int index = 0; index < screenTimeList.size(); index++) {
                if (!seenPackages.contains(screenTimeList.get(index).getPackageName())) {
                    AppUsageItem appUsage = new AppUsageItem();
                    appUsage.setPackageName(screenTimeList.get(index).getPackageName());
                    // The count uses the same range as the category query: today for "1", first
                    // day of week to getSaturday for "2", and first to last day of month
                    // otherwise.
                    appUsage.setCount(screenType.equalsIgnoreCase("1") ? appUsageDao.countScreenTimeToday(DateUtils.getToday(), screenTimeList.get(index).getPackageName()) : screenType.equalsIgnoreCase("2") ? appUsageDao.countScreenTimeByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), screenTimeList.get(index).getPackageName()) : appUsageDao.countScreenTimeByStartEndDate(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), screenTimeList.get(index).getPackageName()));
                    usageList.add(appUsage);
                    seenPackages.add(screenTimeList.get(index).getPackageName());
                }

            }

            // An ascending sort followed by a reverse gives descending order: counts 3, 7, 5
            // become 3, 5, 7 and then 7, 5, 3, and packages with equal counts end up in reverse
            // query order.
            Collections.sort(usageList, (t1, t2) -> Integer.compare(t1.getCount(), t2.getCount()));
            Collections.reverse(usageList);
            ManagePickUpAdapter adapter = new ManagePickUpAdapter(this, usageList);
            adapter.setClickListener(this);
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
     * Labels the tab with its category name. The tab at the selected index also loads its list and
     * becomes the remembered highlight, while every other tab gets the empty style.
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
     * The click goes on the tab's text view, while the scroll offset uses the inflated root view's
     * position in the strip. The categoryIndex value is captured separately for each tab.
     */
    private void setCategoryClickListener(View view, int categoryIndex) {
        // The old highlight is reset before v is filled, so tapping the tab that is already
        // selected leaves it filled.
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
            // With a tab left of 600, a width of 200 and a screenWidth of 1080, this scrolls to
            // 600 - 540 + 100 = 160.
            hzCategory.smoothScrollTo(scrollPosition, 0);
        });
    }

    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> usageList) {
        Intent intent = new Intent(ViewMorePickUpActivity.this, AppDetailActivity.class);
        intent.putExtra("packageName", usageList.get(position).getPackageName());
        intent.putExtra("ScreenType", screenType);
        // This list sends "2" for drawerClick, while ViewMoreScreenTimeActivity sends "1" for the
        // same extra.
        intent.putExtra("drawerClick", "2");
        startActivity(intent);
    }
}
