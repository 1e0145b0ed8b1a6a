/*
 * Binds HomeActivity's views for ButterKnife. The constructor looks up views under the given root
 * view and writes seven of them straight into the activity's fields: the four counters, the
 * consent and purchase links, and the drawer. It also attaches a debouncing click listener to
 * fifteen views, and each one forwards to onClickOfDrawerView. The binding keeps each clickable
 * view so that unbind can remove its listener and clear all references. After unbind, the
 * activity's bound fields are null.
 */
package com.lorronia.screentime.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;

/**
 * Implements Unbinder. The object is live from construction until its single allowed unbind call.
 */
public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. unbind uses a null value here to reject a
     * second call.
     */
    private HomeActivity target;
    /**
     * These fifteen fields hold the clickable views only so that unbind can detach their
     * listeners. The activity's own fields are not used for that.
     */
    private View viewConsent;
    private View viewInApp;
    private View viewAppUsageTime;
    private View viewNotification;
    private View viewPickup;
    private View viewScreenOnOff;
    private View viewManageGroup;
    private View viewAddTimeLimit;
    private View viewSettings;
    private View viewPrivacyPolicy;
    private View viewLicence;
    private View viewRateApp;
    private View viewShareApp;
    private View viewUpdate;
    private View viewNavBack;

    /**
     * Must run on the UI thread with a fully inflated root. A missing required id throws during
     * binding, so layout and ids must stay in step.
     */
    @UiThread
    public HomeActivity_ViewBinding(HomeActivity homeActivity, View view) {
        this.target = homeActivity;
        // findRequiredViewAsType both finds the view and checks its class. The quoted label is
        // used only in the error message.
        homeActivity.tvUsageTimeCount = Utils.findRequiredViewAsType(view, R.id.tvUsageTimeCount, "field 'tvUsageTimeCount'", TextView.class);
        homeActivity.tvPickupCount = Utils.findRequiredViewAsType(view, R.id.tvPickupCount, "field 'tvPickupCount'", TextView.class);
        homeActivity.tvNotificationCount = Utils.findRequiredViewAsType(view, R.id.tvNotificationCount, "field 'tvNotificationCount'", TextView.class);
        homeActivity.tvScreenCount = Utils.findRequiredViewAsType(view, R.id.tvScreenCount, "field 'tvScreenCount'", TextView.class);
        // tvConsent is both a field and a click target, so it is found once, cast for the field,
        // and kept for unbinding.
        View requiredView = Utils.findRequiredView(view, R.id.tvConsent, "field 'tvConsent' and method 'onClickOfDrawerView'");
        homeActivity.tvConsent = Utils.castView(requiredView, R.id.tvConsent, "field 'tvConsent'", TextView.class);
        this.viewConsent = requiredView;
        // DebouncingOnClickListener drops further clicks until its reset runs, so a quick double
        // tap runs onClickOfDrawerView once.
        requiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                // Passes the clicked view on unchanged, so onClickOfDrawerView picks its branch
                // from the view's id.
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        // Bound the same way as tvConsent: it is a field on the activity and also forwards clicks.
        View requiredView2 = Utils.findRequiredView(view, R.id.tvInApp, "field 'tvInApp' and method 'onClickOfDrawerView'");
        homeActivity.tvInApp = Utils.castView(requiredView2, R.id.tvInApp, "field 'tvInApp'", TextView.class);
        this.viewInApp = requiredView2;
        requiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        // The drawer is only a field, with no click listener. The activity uses it for closeDrawer
        // and listener setup.
        homeActivity.drawerLayout = Utils.findRequiredViewAsType(view, R.id.dlSideMenu, "field 'drawerLayout'", DrawerLayout.class);
        // From here on, the ids are click targets only. They get no activity field and are kept
        // only in this binding.
        View requiredView3 = Utils.findRequiredView(view, R.id.llAppUsageTime, "method 'onClickOfDrawerView'");
        this.viewAppUsageTime = requiredView3;
        requiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView4 = Utils.findRequiredView(view, R.id.llNotification, "method 'onClickOfDrawerView'");
        this.viewNotification = requiredView4;
        requiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView5 = Utils.findRequiredView(view, R.id.llPickup, "method 'onClickOfDrawerView'");
        this.viewPickup = requiredView5;
        requiredView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView6 = Utils.findRequiredView(view, R.id.llScreenOnOff, "method 'onClickOfDrawerView'");
        this.viewScreenOnOff = requiredView6;
        requiredView6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView7 = Utils.findRequiredView(view, R.id.tvManageGroup, "method 'onClickOfDrawerView'");
        this.viewManageGroup = requiredView7;
        requiredView7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView8 = Utils.findRequiredView(view, R.id.tvAddTimeLimit, "method 'onClickOfDrawerView'");
        this.viewAddTimeLimit = requiredView8;
        requiredView8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView9 = Utils.findRequiredView(view, R.id.ivSettings, "method 'onClickOfDrawerView'");
        this.viewSettings = requiredView9;
        requiredView9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView10 = Utils.findRequiredView(view, R.id.tvPrivacyPolicy, "method 'onClickOfDrawerView'");
        this.viewPrivacyPolicy = requiredView10;
        requiredView10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView11 = Utils.findRequiredView(view, R.id.tvLicence, "method 'onClickOfDrawerView'");
        this.viewLicence = requiredView11;
        requiredView11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView12 = Utils.findRequiredView(view, R.id.tvRateApp, "method 'onClickOfDrawerView'");
        this.viewRateApp = requiredView12;
        requiredView12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView13 = Utils.findRequiredView(view, R.id.tvShareApp, "method 'onClickOfDrawerView'");
        this.viewShareApp = requiredView13;
        requiredView13.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        View requiredView14 = Utils.findRequiredView(view, R.id.tvUpdate, "method 'onClickOfDrawerView'");
        this.viewUpdate = requiredView14;
        requiredView14.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
        // ivNavBack is bound like the others. The activity just closes the drawer for it.
        View requiredView15 = Utils.findRequiredView(view, R.id.ivNavBack, "method 'onClickOfDrawerView'");
        this.viewNavBack = requiredView15;
        requiredView15.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeActivity.onClickOfDrawerView(view2);
            }
        });
    }

    /**
     * Must call through when overridden (CallSuper). It detaches everything the constructor
     * attached.
     */
    @Override
    @CallSuper
    public void unbind() {
        HomeActivity homeActivity = this.target;
        // A second call throws IllegalStateException, because target was already set to null by
        // the first.
        if (homeActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so the object counts as unbound before any field is reset.
        this.target = null;
        // The activity's bound fields become null. Any later code in HomeActivity that touches
        // them must run before unbind.
        homeActivity.tvUsageTimeCount = null;
        homeActivity.tvPickupCount = null;
        homeActivity.tvNotificationCount = null;
        homeActivity.tvScreenCount = null;
        homeActivity.tvConsent = null;
        homeActivity.tvInApp = null;
        homeActivity.drawerLayout = null;
        // Removing each listener drops the anonymous class's reference to the activity, and then
        // the stored view is released.
        this.viewConsent.setOnClickListener(null);
        this.viewConsent = null;
        this.viewInApp.setOnClickListener(null);
        this.viewInApp = null;
        this.viewAppUsageTime.setOnClickListener(null);
        this.viewAppUsageTime = null;
        this.viewNotification.setOnClickListener(null);
        this.viewNotification = null;
        this.viewPickup.setOnClickListener(null);
        this.viewPickup = null;
        this.viewScreenOnOff.setOnClickListener(null);
        this.viewScreenOnOff = null;
        this.viewManageGroup.setOnClickListener(null);
        this.viewManageGroup = null;
        this.viewAddTimeLimit.setOnClickListener(null);
        this.viewAddTimeLimit = null;
        this.viewSettings.setOnClickListener(null);
        this.viewSettings = null;
        this.viewPrivacyPolicy.setOnClickListener(null);
        this.viewPrivacyPolicy = null;
        this.viewLicence.setOnClickListener(null);
        this.viewLicence = null;
        this.viewRateApp.setOnClickListener(null);
        this.viewRateApp = null;
        this.viewShareApp.setOnClickListener(null);
        this.viewShareApp = null;
        this.viewUpdate.setOnClickListener(null);
        this.viewUpdate = null;
        this.viewNavBack.setOnClickListener(null);
        this.viewNavBack = null;
    }
}
