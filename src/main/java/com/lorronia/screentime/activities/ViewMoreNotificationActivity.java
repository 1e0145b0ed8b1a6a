/*
 * Observes the notification rows for the period, derives the distinct categories from them and
 * builds one tab per category in llCategory. Building the tab at selectedCategoryIndex loads that
 * tab's app list. A tap on another tab restyles the old and new tabs, loads that category's list
 * and scrolls the strip. App lists come from direct DAO queries on the calling thread. Tapping an
 * app opens AppDetailActivity with its package and the same ScreenType.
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
import com.lorronia.screentime.adapter.ManageNotificationAdapter;
import com.lorronia.screentime.adapter.ManageScreenTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.NotificationEntity;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the apps of one usage category, ranked by notification count, for the period named by the
 * "ScreenType" extra. The strip at the top holds one tab per category found in that period.
 */
public class ViewMoreNotificationActivity extends SmartBaseActivity implements ManageScreenTimeAdapter.OnItemClickListener {

    @BindView(R.id.llCategory)
    LinearLayout llCategory;
    @BindView(R.id.rvAppList)
    CustomRecyclerView rvAppList;
    @BindView(R.id.hzCategory)
    HorizontalScrollView hzCategory;
    private AppUsageDao appUsageDao;
    /**
     * The latest observed rows, replaced on every delivery.
     */
    private ArrayList<NotificationEntity> notificationList;
    /**
     * Index i holds the category id of tab i, so a tab's index is the key used for selection.
     */
    private ArrayList<Integer> categoryIds;
    private String screenType;
    /**
     * Updated on each tap, so a later rebuild of the tabs reselects the last tapped category.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Stays null if selectedCategoryIndex is past the last tab, for example an extra of 5 with
     * three categories.
     */
    private View selectedCategoryView = null;
    /**
     * Valid only inside the tab-building loop, where it points at the tab being built. Afterwards
     * it points at the last tab, so the two helpers that read it must not be called from anywhere
     * else.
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
        // A position in categoryIds, not a category id, as the notification fragments send it.
        selectedCategoryIndex = getIntent().getIntExtra("ViewMoreSelect", 0);
        setToolbarTitle(getString(R.string.categories));
        // The DAO serves both the observed period query and the direct per-category queries below.
        appUsageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
        loadNotificationData();
    }

    // "1" = today, "2" = current week, anything else = current month
    private void loadNotificationData() {
        if (screenType.equalsIgnoreCase("1")) {
            // The observer is tied to this activity's lifecycle, so deliveries stop after destroy,
            // and each new row set re-runs onNotificationsLoaded.
            appUsageDao.getNotification(DateUtils.getToday()).observe(this, this::onNotificationsLoaded);
        } else if (screenType.equalsIgnoreCase("2")) {
            // The week runs from getFirstDayOfWeek to getSaturday; loadAppList uses the same
            // bounds, so its counts match the tabs.
            appUsageDao.getNotificationByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday()).observe(this, this::onNotificationsLoaded);
        } else {
            appUsageDao.getNotificationByStartEndDate(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth()).observe(this, this::onNotificationsLoaded);
        }
    }

    /**
     * Each delivery recreates categoryIds and rebuilds the tabs, so the strip follows the latest
     * rows.
     */
    private void onNotificationsLoaded(List<NotificationEntity> notificationEntities) {
        // A null delivery keeps the previous tabs and list.
        if (notificationEntities != null) {
            categoryIds = new ArrayList<>();
            // The cast requires the DAO to hand back an ArrayList.
            notificationList = (ArrayList<NotificationEntity>) notificationEntities;
            collectCategoryIds();
        }
    }

    /**
     * Distinct category ids in the order they first appear, which is also the fragments' block
     * order, so "ViewMoreSelect" picks the same category here.
     */
    private void collectCategoryIds() {
        for (int i = 0; i < notificationList.size(); i++) {
            // One category lookup per row. For example, rows for packages A, B, A in categories 3,
            // 7, 3 give categoryIds [3, 7].
            int categoryId = appUsageDao.getCategoryIdByPackageName(notificationList.get(i).getPackageName());
            if (!categoryIds.contains(categoryId)) {
                categoryIds.add(categoryId);
            }
        }

        // The tabs are rebuilt only after the whole id list is known.
        buildCategoryTabs();
    }

    private void buildCategoryTabs() {
        // The observer can fire more than once; without clearing, tabs would be appended again.
        llCategory.removeAllViews();

        for (int i = 0; i < categoryIds.size(); i++) {
            // Inflated with a null parent, so the layout params come from llCategory.addView
            // rather than from the tab layout's root attributes.
            View view = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_hz_view_more_category, null);
            // Sets categoryTextView, which the next two calls read.
            categoryTextView = view.findViewById(R.id.tvCategory);
            setupCategoryTab(i);
            setCategoryClickListener(view, i);
            llCategory.addView(view);
        }
    }

    /**
     * One item per package with its notification count over the same period as the tabs, highest
     * count first. A category without rows leaves the previous list on screen.
     */
    private void loadAppList(int categoryId) {
        ArrayList<String> seenPackages = new ArrayList<>();
        ArrayList<NotificationEntity> categoryNotifications;
        if (screenType.equalsIgnoreCase("1")) {
            // A direct DAO call, run on the calling thread while tabs are built or after a tap.
            categoryNotifications = (ArrayList<NotificationEntity>) appUsageDao.getNotificationByCategory(DateUtils.getToday(), categoryId);
        } else if (screenType.equalsIgnoreCase("2")) {
            categoryNotifications = (ArrayList<NotificationEntity>) appUsageDao.getNotificationByDates(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), categoryId);
        } else {
            categoryNotifications = (ArrayList<NotificationEntity>) appUsageDao.getNotificationByDates(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), categoryId);
        }

        if (categoryNotifications.size() > 0) {
            ArrayList<AppUsageItem> usageList = new ArrayList<>();
            for (int index = 0; index < categoryNotifications.size(); index++) {
                String rowPackage = categoryNotifications.get(index).getPackageName();
                // A package has one row per notification, so later rows for it are skipped.
                if (!seenPackages.contains(rowPackage)) {
                    AppUsageItem appUsage = new AppUsageItem();
                    appUsage.setPackageName(rowPackage);
                    // The count uses the same period as the tab list: today, the week bounds or
                    // the month bounds, chosen by the same ScreenType test.
                    appUsage.setCount(screenType.equalsIgnoreCase("1") ? appUsageDao.countNotificationToday(DateUtils.getToday(), rowPackage) : screenType.equalsIgnoreCase("2") ? appUsageDao.countNotificationByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), rowPackage) : appUsageDao.countNotificationByStartEndDate(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), rowPackage));
                    usageList.add(appUsage);
                    seenPackages.add(rowPackage);
                }
            }

            // Same ordering as the notification fragments: ascending sort, then reversed.
            Collections.sort(usageList, (t1, t2) -> Integer.compare(t1.getCount(), t2.getCount()));
            // Collections.sort is stable, so reversing puts equal counts in reverse of their
            // first-seen order. For example, counts A=2, B=5, C=2 sort to A, C, B and reverse to
            // B, C, A.
            Collections.reverse(usageList);
            // A new adapter each time, so the previous adapter and its listener are dropped.
            ManageNotificationAdapter adapter = new ManageNotificationAdapter(this, usageList);
            adapter.setClickListener(this);
            rvAppList.setAdapter(adapter);
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionbar, Toolbar toolbar, ActionBarDrawerToggle drawerToggle) {
        // Relies on activity_view_more having tbMain, since the toolbar the base found is used
        // here without a check.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void setupCategoryTab(int categoryIndex) {
        // The tab label comes from one DAO lookup per category id.
        categoryTextView.setText(appUsageDao.getCategoryName(categoryIds.get(categoryIndex)));
        // Only the selected tab loads a list while the strip is being built.
        if (selectedCategoryIndex == categoryIndex) {
            loadAppList(categoryIds.get(selectedCategoryIndex));
            // Kept so that a later tap can return this tab to the unselected style.
            selectedCategoryView = categoryTextView;
            categoryTextView.setBackgroundResource(R.drawable.drawable_view_more_category_fill);
            categoryTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            categoryTextView.setBackgroundResource(R.drawable.drawable_view_more_category_empty);
            categoryTextView.setTextColor(getResources().getColor(R.color.tollbar_bg));
        }
    }

    /**
     * The click goes on the tab's text view; the scroll offset uses the inflated root's position
     * in the strip.
     */
    private void setCategoryClickListener(View view, int categoryIndex) {
        // The listener captures view and categoryIndex, so each tab keeps its own index even after
        // selectedCategoryIndex changes.
        categoryTextView.setOnClickListener(v -> {
            // Null only when no tab matched the selected index during the build.
            if (selectedCategoryView != null) {
                selectedCategoryView.setBackgroundResource(R.drawable.drawable_view_more_category_empty);
                ((TextView) selectedCategoryView).setTextColor(getResources().getColor(R.color.tollbar_bg));
            }
            v.setBackgroundResource(R.drawable.drawable_view_more_category_fill);
            ((TextView) v).setTextColor(getResources().getColor(R.color.white));
            // The list loads before the selection state updates, so a tap on the already selected
            // tab reloads the same list.
            loadAppList(categoryIds.get(categoryIndex));
            selectedCategoryIndex = categoryIndex;
            selectedCategoryView = v;
            // centre the tapped category in the horizontal strip
            int scrollPosition = (view.getLeft() - (AppConstants.screenWidth / 2) + (view.getWidth() / 2));
            hzCategory.smoothScrollTo(scrollPosition, 0);
        });
    }

    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> usageList) {
        // The package is read from the adapter's own list, so it matches the row that was shown.
        Intent intent = new Intent(ViewMoreNotificationActivity.this, AppDetailActivity.class);
        // "drawerClick" "3" tells the detail screen it was opened from a notification list.
        intent.putExtra("packageName", usageList.get(position).getPackageName());
        // Passes the same period code on to the detail screen.
        intent.putExtra("ScreenType", screenType);
        intent.putExtra("drawerClick", "3");
        startActivity(intent);
    }
}
