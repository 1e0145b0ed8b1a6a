/*
 * Binds AppDetailActivity's views from a source view hierarchy and routes its switch and row
 * events to the activity's handler methods, then undoes all of this in unbind. The constructor
 * looks up each required view by id, casts it to the declared type and stores it in the activity's
 * field. Views that carry listeners are also kept in this object's own fields, so unbind can
 * detach them. unbind clears the target reference first, so calling it a second time throws
 * IllegalStateException.
 */
package com.lorronia.screentime.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.lorronia.screentime.R;

public class AppDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is the marker that the
   * bindings are already cleared.
   */
  private AppDetailActivity target;

  /**
   * Kept so unbind can remove the checked-change listener. The activity's swNotification field is
   * nulled separately.
   */
  private View viewSwNotification;

  private View viewSwAddLimit;

  /**
   * These two row views only have click handlers and no activity field, so this reference is the
   * only way unbind can reach them.
   */
  private View viewLlAddLimit;

  private View viewLlReminderTime;

  @UiThread
  public AppDetailActivity_ViewBinding(final AppDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
    // type. The description string is what appears in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Looked up as a plain View first, so one reference serves both the field assignment and the
    // listener setup.
    view = Utils.findRequiredView(source, R.id.swNotification, "field 'swNotification' and method 'swNotificationChange'");
    target.swNotification = Utils.castView(view, R.id.swNotification, "field 'swNotification'", Switch.class);
    viewSwNotification = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.swNotificationChange(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swAddLimit, "field 'swAddLimit' and method 'swAddLimitChange'");
    target.swAddLimit = Utils.castView(view, R.id.swAddLimit, "field 'swAddLimit'", Switch.class);
    viewSwAddLimit = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.swAddLimitChange(isChecked);
      }
    });
    target.tvReminderTime = Utils.findRequiredViewAsType(source, R.id.tvReminderTime, "field 'tvReminderTime'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
    target.tvTotalMins = Utils.findRequiredViewAsType(source, R.id.tvTotalMins, "field 'tvTotalMins'", TextView.class);
    target.tvAverage = Utils.findRequiredViewAsType(source, R.id.tvAverage, "field 'tvAverage'", TextView.class);
    target.tvMost = Utils.findRequiredViewAsType(source, R.id.tvMost, "field 'tvMost'", TextView.class);
    target.tvMostValue = Utils.findRequiredViewAsType(source, R.id.tvMostValue, "field 'tvMostValue'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.tvAddLimit = Utils.findRequiredViewAsType(source, R.id.tvAddLimit, "field 'tvAddLimit'", TextView.class);
    target.tvTotalValue = Utils.findRequiredViewAsType(source, R.id.tvTotalValue, "field 'tvTotalValue'", TextView.class);
    target.llPickUpNotification = Utils.findRequiredViewAsType(source, R.id.llPickUpNotification, "field 'llPickUpNotification'", LinearLayout.class);
    target.tvAddLimitMsg = Utils.findRequiredViewAsType(source, R.id.tvAddLimitMsg, "field 'tvAddLimitMsg'", TextView.class);
    target.tvReminderTimeMsg = Utils.findRequiredViewAsType(source, R.id.tvReminderTimeMsg, "field 'tvReminderTimeMsg'", TextView.class);
    target.tvNotificationMsg = Utils.findRequiredViewAsType(source, R.id.tvNotificationMsg, "field 'tvNotificationMsg'", TextView.class);
    // Bound for its click only. No activity field receives this view.
    view = Utils.findRequiredView(source, R.id.llAddLimit, "method 'onAddLimitClick'");
    viewLlAddLimit = view;
    // DebouncingOnClickListener ignores further clicks within the same frame, so rapid taps call
    // onAddLimitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddLimitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReminderTime, "method 'onReminderTimeClick'");
    viewLlReminderTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReminderTimeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fields below can still be nulled.
    AppDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.swNotification = null;
    target.swAddLimit = null;
    target.tvReminderTime = null;
    target.chart = null;
    target.tvTotalMins = null;
    target.tvAverage = null;
    target.tvMost = null;
    target.tvMostValue = null;
    target.tvTotal = null;
    target.tvAddLimit = null;
    target.tvTotalValue = null;
    target.llPickUpNotification = null;
    target.tvAddLimitMsg = null;
    target.tvReminderTimeMsg = null;
    target.tvNotificationMsg = null;

    ((CompoundButton) viewSwNotification).setOnCheckedChangeListener(null);
    viewSwNotification = null;
    ((CompoundButton) viewSwAddLimit).setOnCheckedChangeListener(null);
    viewSwAddLimit = null;
    viewLlAddLimit.setOnClickListener(null);
    viewLlAddLimit = null;
    viewLlReminderTime.setOnClickListener(null);
    viewLlReminderTime = null;
  }
}
