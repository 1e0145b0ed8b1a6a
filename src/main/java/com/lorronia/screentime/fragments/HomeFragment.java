/*
 * Shows a three-tab pager (today, weekly, monthly) whose page set is chosen by the "drawerClick"
 * argument: "1", "2", "3" or "4". initViews reads that argument and prepares the notification
 * fragments. setupListeners then runs a Play Store version check, fills the pager and links the
 * tab strip to it. onResume and onComplete both call refreshAds, which shows or hides the banner,
 * hides the in-app purchase item once ads are removed, and shows a full-screen ad on a cycle
 * counted in the static AppConstants.launchCount. The options menu offers the purchase item only
 * on drawer type "1".
 */
package com.lorronia.screentime.fragments;

import app.common.core.listeners.OnCompleteListener;
import app.util.AdsHelper;
import app.util.AppConstants;
import app.util.AppDialogs;
import app.util.ScreenTimeUtils;
import app.util.log.DebugLogger;
import app.common.core.versioncheck.PlayStoreVersionChecker;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.lorronia.screentime.R;
import com.lorronia.screentime.activities.HomeActivity;
import com.lorronia.screentime.datalayers.storage.AppPref;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeFragment extends BaseFragment implements OnCompleteListener {
    @BindView(R.id.vpHome)
    ViewPager vpHome;
    @BindView(R.id.tabHome)
    TabLayout tabHome;
    @BindView(R.id.flAds)
    FrameLayout flAds;
    /**
     * Set by casting the host activity, so this fragment can only be hosted by HomeActivity; any
     * other host throws ClassCastException in initViews.
     */
    private HomeActivity activity;
    private MenuItem inAppMenuItem;
    /**
     * These three fragments are created once in initViews and reused when drawer type "3" builds
     * the pager. The other drawer types create new page fragments on every setupViewPager call.
     */
    private NotificationTodayFragment todayFragment;
    private NotificationWeeklyFragment weeklyFragment;
    private NotificationMonthlyFragment monthlyFragment;
    /**
     * Stays null if no arguments were passed. setupViewPager and onCreateOptionsMenu call
     * equalsIgnoreCase on it, so callers must supply "drawerClick".
     */
    private String drawerType;

    private void checkPlayStoreVersion() {
        PlayStoreVersionChecker versionChecker = new PlayStoreVersionChecker(getActivity());
        // pi stays null if the package lookup fails, and that null is still handed to
        // checkVersion.
        PackageInfo pi = null;
        try {
            // requireNonNull throws NullPointerException if the fragment is no longer attached to
            // an activity.
            pi = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionChecker.checkVersion(pi, (packageName, playStoreVersion, versionDate, isPublish) -> {
            DebugLogger.logPair("playStoreVersion", playStoreVersion);
            DebugLogger.logPair("playStoreDate", versionDate);
            DebugLogger.logPair("isPublish", String.valueOf(isPublish));

            // The update dialog appears only when the callback reports isPublish. Its button opens
            // the store listing and then finishes the host activity.
            if (isPublish)
                AppDialogs.showAppUpdateDialog(getActivity(), playStoreVersion, view ->
                {
                    ScreenTimeUtils.openPlayStoreListing(getActivity());
                    activity.finish();
                });
        });
    }

    private void showInAppDialog() {
        // Without a network the purchase dialog is never shown. With one, the purchase itself is
        // handed to HomeActivity.purchaseRemoveAds.
        if (ScreenTimeUtils.isNetworkAvailable(getActivity())) {
            AppDialogs.showBuyAdFreeDialog(getActivity(), v -> {
                activity.purchaseRemoveAds();
            });
        } else {
            AppDialogs.showInternetConnectionDialog(getActivity());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(View view) {
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            drawerType = getArguments().getString("drawerClick");
        }
        // Child fragments receive the literal string "drawerClick" under this key, not the drawer
        // type read above.
        bundle.putString("drawerClick", "drawerClick");
        ButterKnife.bind(this, view);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        activity = (HomeActivity) getActivity();
        todayFragment = new NotificationTodayFragment();
        weeklyFragment = new NotificationWeeklyFragment();
        monthlyFragment = new NotificationMonthlyFragment();
        todayFragment.setArguments(bundle);
        weeklyFragment.setArguments(bundle);
        monthlyFragment.setArguments(bundle);
    }

    @Override
    public void setupListeners(View view) {
        checkPlayStoreVersion();
        setupViewPager(vpHome);
        // This runs after setAdapter so the tab titles can come from the adapter's getPageTitle.
        tabHome.setupWithViewPager(vpHome);
    }

    @Override
    public void onComplete() {
        // Goes through the same path as onResume, so each completion also advances the
        // interstitial counter.
        refreshAds();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
        inAppMenuItem = menu.findItem(R.id.action_InApp);
        // These checks only ever hide the item. It stays visible only when the drawer type is "1",
        // IS_FROM_PLAY_STORE is true and REMOVE_ADS_KEY is false.
        if (!drawerType.equalsIgnoreCase("1")) {
            inAppMenuItem.setVisible(false);
        }
        if (!AppPref.getInstance(getActivity()).getValue("IS_FROM_PLAY_STORE", false)) {
            if (inAppMenuItem != null) {
                inAppMenuItem.setVisible(false);
            }
        }
        if ((AppPref.getInstance(getActivity()).getValue("REMOVE_ADS_KEY", false))) {
            if (inAppMenuItem != null) {
                inAppMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_InApp) {
            showInAppDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume and needs flAds to be bound already.
        refreshAds();
        super.onResume();
    }

    private void refreshAds() {
        if ((AppPref.getInstance(getActivity()).getValue("ADS_CONSENT_SET_KEY", false))) {
            AdsHelper.loadBannerAd(flAds, false, getActivity(), "HomeFragment Screen");
        } else {
            flAds.setVisibility(View.GONE);
        }
        // inAppMenuItem is null until the menu has been created, which is why each use is checked
        // first.
        if ((AppPref.getInstance(getActivity()).getValue("REMOVE_ADS_KEY", false))) {
            if (inAppMenuItem != null) {
                inAppMenuItem.setVisible(false);
            }
        }
        DebugLogger.logString("Count", "countAdMobAdDisplay::" + AppConstants.launchCount);
        // Show a full-screen ad on every third call, otherwise advance the counter
        if (AppConstants.launchCount == 2) {
            AppConstants.launchCount = 0;
            AdsHelper.showInterstitialAd(getActivity(), "HomeFragment Screen");
        } else {
            AppConstants.launchCount = AppConstants.launchCount + 1;
        }
    }

    /**
     * A drawer type that matches none of the four values leaves the adapter empty, so the pager
     * has zero pages.
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager keeps the page fragments nested inside this fragment's
        // lifecycle.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        if (drawerType.equalsIgnoreCase("1")) {
            adapter.addFragment(new ScreenTimeTodayFragment(), getString(R.string.today));
            adapter.addFragment(new ScreenTimeWeeklyFragment(), getString(R.string.weekly));
            adapter.addFragment(new ScreenTimeMonthlyFragment(), getString(R.string.monthly));
        } else if (drawerType.equalsIgnoreCase("2")) {
            adapter.addFragment(new PickUpTodayFragment(), getString(R.string.today));
            adapter.addFragment(new PickUpWeeklyFragment(), getString(R.string.weekly));
            adapter.addFragment(new PickUpMonthlyFragment(), getString(R.string.monthly));
        } else if (drawerType.equalsIgnoreCase("3")) {
            adapter.addFragment(todayFragment, getString(R.string.today));
            adapter.addFragment(weeklyFragment, getString(R.string.weekly));
            adapter.addFragment(monthlyFragment, getString(R.string.monthly));
        } else if (drawerType.equalsIgnoreCase("4")) {
            adapter.addFragment(new ScreenOnTodayFragment(), getString(R.string.today));
            adapter.addFragment(new ScreenOnWeeklyFragment(), getString(R.string.weekly));
            adapter.addFragment(new ScreenOnMonthlyFragment(), getString(R.string.monthly));
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The same lists are notified each time, so the page count and order never change
                // here.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Keeps two parallel lists, so the fragment at index i gets the title at index i. addFragment
     * appends to both, keeping them aligned. With this FragmentPagerAdapter constructor, getItem
     * is asked only for pages the manager does not already hold.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        FragmentTabAdapter(FragmentManager manager) {
            super(manager);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
