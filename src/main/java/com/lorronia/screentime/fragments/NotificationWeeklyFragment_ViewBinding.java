/*
 * Connects NotificationWeeklyFragment's annotated fields to the views in its layout. The
 * constructor looks up each id in the source view, checks its type and assigns it to the fragment.
 * Calling unbind nulls those fields and clears the target.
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

public class NotificationWeeklyFragment_ViewBinding implements Unbinder {
    private NotificationWeeklyFragment target;

    @UiThread
    public NotificationWeeklyFragment_ViewBinding(NotificationWeeklyFragment target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws when the id is missing or the view has the wrong
        // class. The quoted field name appears in that error message.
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
        NotificationWeeklyFragment target = this.target;
        // The cleared target makes a second unbind fail loudly instead of silently nulling fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the fragment's references to the view hierarchy. Code that
        // reads these fields after unbind gets null.
        target.llToday = null;
        target.chart = null;
        target.tvTotalMins = null;
        target.tvAverage = null;
        target.tvMost = null;
        target.tvMostValue = null;
        target.llPickUpNotification = null;
    }
}
