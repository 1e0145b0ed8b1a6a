/*
 * Binds the monthly fragment's container, chart and total text to its fields, and clears them
 * again on unbind.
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

public class ScreenTimeMonthlyFragment_ViewBinding implements Unbinder {
  private ScreenTimeMonthlyFragment target;

  @UiThread
  public ScreenTimeMonthlyFragment_ViewBinding(ScreenTimeMonthlyFragment target, View source) {
    this.target = target;

    target.llToday = Utils.findRequiredViewAsType(source, R.id.llToday, "field 'llToday'", LinearLayout.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
    target.tvTotalMins = Utils.findRequiredViewAsType(source, R.id.tvTotalMins, "field 'tvTotalMins'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is dropped, and a second unbind
    // call throws.
    ScreenTimeMonthlyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llToday = null;
    target.chart = null;
    target.tvTotalMins = null;
  }
}
