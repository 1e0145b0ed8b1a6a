/*
 * ButterKnife view binding for NotificationMonthlyFragment. The constructor finds each annotated
 * view in the inflated layout by id and assigns it to the fragment's field, and unbind later sets
 * those same fields to null. ButterKnife.bind in the fragment's initViews looks up this class by
 * name, so the ids and fields here must match the fragment's @BindView annotations.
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

public class NotificationMonthlyFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value means the binding has already been released.
     */
    private NotificationMonthlyFragment target;

    @UiThread
    public NotificationMonthlyFragment_ViewBinding(NotificationMonthlyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type. The quoted text names the field in that error.
        target.llToday = Utils.findRequiredViewAsType(source, R.id.llToday, "field 'llToday'", LinearLayout.class);
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
        target.tvTotalMins = Utils.findRequiredViewAsType(source, R.id.tvTotalMins, "field 'tvTotalMins'", TextView.class);
        target.tvAverage = Utils.findRequiredViewAsType(source, R.id.tvAverage, "field 'tvAverage'", TextView.class);
        target.tvMost = Utils.findRequiredViewAsType(source, R.id.tvMost, "field 'tvMost'", TextView.class);
        target.tvMostValue = Utils.findRequiredViewAsType(source, R.id.tvMostValue, "field 'tvMostValue'", TextView.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
        target.tvTotalValue = Utils.findRequiredViewAsType(source, R.id.tvTotalValue, "field 'tvTotalValue'", TextView.class);
        target.llPickUpNotification = Utils.findRequiredViewAsType(source, R.id.llPickUpNotification, "field 'llPickUpNotification'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationMonthlyFragment target = this.target;
        // A second unbind fails here instead of nulling the fields of a released fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llToday = null;
        target.chart = null;
        target.tvTotalMins = null;
        target.tvAverage = null;
        target.tvMost = null;
        target.tvMostValue = null;
        target.tvTotal = null;
        target.tvTotalValue = null;
        target.llPickUpNotification = null;
    }
}
