/*
 * Binds ScreenTimeWeeklyFragment's chart, total label and section container to views found in a
 * source view, and clears them again on unbind.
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

public class ScreenTimeWeeklyFragment_ViewBinding implements Unbinder {
  private ScreenTimeWeeklyFragment target;

  @UiThread
  public ScreenTimeWeeklyFragment_ViewBinding(ScreenTimeWeeklyFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type.
    target.llToday = Utils.findRequiredViewAsType(source, R.id.llToday, "field 'llToday'", LinearLayout.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
    target.tvTotalMins = Utils.findRequiredViewAsType(source, R.id.tvTotalMins, "field 'tvTotalMins'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenTimeWeeklyFragment target = this.target;
    // A second unbind finds target null and throws, so each binding clears only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llToday = null;
    target.chart = null;
    target.tvTotalMins = null;
  }
}
