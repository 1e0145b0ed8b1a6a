/*
 * Binds the weekly screen-on fragment's layout views to its fields through ButterKnife's Unbinder
 * contract. The constructor finds each view by id inside the given root and stores it, cast to the
 * field's type, in the target. unbind clears the same eight fields and drops the target, so each
 * binding is made once and cleared once, in that order.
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

public class ScreenOnWeeklyFragment_ViewBinding implements Unbinder {
  private ScreenOnWeeklyFragment target;

  @UiThread
  public ScreenOnWeeklyFragment_ViewBinding(ScreenOnWeeklyFragment target, View source) {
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
    // Copying target to a local before clearing this.target still lets the fields be nulled. A
    // second call then finds null and throws rather than clearing twice.
    ScreenOnWeeklyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
