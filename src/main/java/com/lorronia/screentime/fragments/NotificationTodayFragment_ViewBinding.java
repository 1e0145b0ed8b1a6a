/*
 * ButterKnife view binding for NotificationTodayFragment. The constructor assigns each annotated
 * field the view with the matching id from the inflated layout, and unbind sets those fields back
 * to null. ButterKnife.bind in the fragment's initViews finds this class by name.
 */
package com.lorronia.screentime.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.lorronia.screentime.R;

public class NotificationTodayFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as released.
     */
    private NotificationTodayFragment target;

    @UiThread
    public NotificationTodayFragment_ViewBinding(NotificationTodayFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type. The quoted text names the field in that error.
        target.llToday = Utils.findRequiredViewAsType(source, R.id.llToday, "field 'llToday'", LinearLayout.class);
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
        target.tvTotalMins = Utils.findRequiredViewAsType(source, R.id.tvTotalMins, "field 'tvTotalMins'", TextView.class);
        target.tvAverage = Utils.findRequiredViewAsType(source, R.id.tvAverage, "field 'tvAverage'", TextView.class);
        target.tvMost = Utils.findRequiredViewAsType(source, R.id.tvMost, "field 'tvMost'", TextView.class);
        target.tvMostValue = Utils.findRequiredViewAsType(source, R.id.tvMostValue, "field 'tvMostValue'", TextView.class);
        target.llPickUpNotification = Utils.findRequiredViewAsType(source, R.id.llPickUpNotification, "field 'llPickUpNotification'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationTodayFragment target = this.target;
        // Calling unbind twice fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llToday = null;
        target.chart = null;
        target.tvTotalMins = null;
        target.tvAverage = null;
        target.tvMost = null;
        target.tvMostValue = null;
        target.llPickUpNotification = null;
    }
}
