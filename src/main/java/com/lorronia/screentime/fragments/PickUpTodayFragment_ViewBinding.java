/*
 * Binds PickUpTodayFragment's annotated view fields to a view tree and clears them again. The
 * constructor looks up each id in source and assigns the typed view to the fragment's
 * package-visible field. unbind sets every such field back to null, and because target is cleared,
 * any later call throws.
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

public class PickUpTodayFragment_ViewBinding implements Unbinder {
  private PickUpTodayFragment target;

  @UiThread
  public PickUpTodayFragment_ViewBinding(PickUpTodayFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is absent from source or
    // the view is of another type.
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
    PickUpTodayFragment target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // again.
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
