/*
 * Connects PickUpMonthlyFragment's annotated fields, including the total label and value, to the
 * views in its layout. The constructor looks up and type-checks each view by id and assigns it to
 * the fragment. Calling unbind nulls every one of those fields and drops the target reference.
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

public class PickUpMonthlyFragment_ViewBinding implements Unbinder {
    private PickUpMonthlyFragment target;

    @UiThread
    public PickUpMonthlyFragment_ViewBinding(PickUpMonthlyFragment target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType fails with an exception naming the quoted field when the id
        // is absent or has another view class. A layout without any of these nine ids therefore
        // can't bind.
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
        PickUpMonthlyFragment target = this.target;
        // Clearing the target first means a repeated unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, fragment code that reaches the views, such as the observers,
        // sees null fields.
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
