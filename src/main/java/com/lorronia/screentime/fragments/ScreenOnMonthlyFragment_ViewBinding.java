/*
 * Connects a ScreenOnMonthlyFragment to its inflated layout. The constructor looks up each of the
 * eight views by id in source and stores it in the fragment's matching field, and unbind clears
 * those fields again. Utils.findRequiredViewAsType throws IllegalStateException when an id is
 * missing or the view has another type, naming the field in its message. A layout lacking any of
 * these ids therefore fails at bind time rather than on first use.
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
import com.lorronia.screentime.utils.view.CustomRecyclerView;

public class ScreenOnMonthlyFragment_ViewBinding implements Unbinder {
  private ScreenOnMonthlyFragment target;

  @UiThread
  public ScreenOnMonthlyFragment_ViewBinding(ScreenOnMonthlyFragment target, View source) {
    this.target = target;

    target.rvScreenOnOff = Utils.findRequiredViewAsType(source, R.id.rvScreenOnOff, "field 'rvScreenOnOff'", CustomRecyclerView.class);
    target.llScreenData = Utils.findRequiredViewAsType(source, R.id.llScreenData, "field 'llScreenData'", LinearLayout.class);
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
    ScreenOnMonthlyFragment target = this.target;
    // unbind may run once per binding; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the view tree, so the views can be
    // released while the fragment lives on.
    target.rvScreenOnOff = null;
    target.llScreenData = null;
    target.chart = null;
    target.tvTotalMins = null;
    target.tvAverage = null;
    target.tvMost = null;
    target.tvMostValue = null;
    target.llPickUpNotification = null;
  }
}
