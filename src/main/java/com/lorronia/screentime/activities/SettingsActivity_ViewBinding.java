/*
 * Connects SettingsActivity to its inflated view tree. The constructor looks up each view by id
 * and stores it in the activity's field. For six of these views it also attaches a listener that
 * forwards to an activity method. unbind reverses this in a fixed order: it nulls the activity's
 * fields first, then removes the listeners through the views kept here. Bind once per view tree
 * and unbind at most once.
 */
package com.lorronia.screentime.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

/**
 * Wires SettingsActivity's views and handlers: four switches with checked-change handlers, two
 * clickable rows and the plain fields.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  private SettingsActivity target;

  /**
   * Views with listeners are kept so unbind can detach the listeners after the fields are nulled.
   */
  private View viewSwUsageTime;

  private View viewSwNotification;

  private View viewSwEnableNotification;

  private View viewSwUsagePassword;

  private View viewLlSecurityQuestion;

  private View viewLlClearData;

  /**
   * Every lookup is required: a missing id or a wrong view type throws at bind time, naming the
   * field or method.
   */
  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    // The target is stored before any lookup. If a lookup throws partway through, the fields
    // already set on the activity stay set, and this binding is never returned.
    this.target = target;

    View view;
    // One lookup serves both the field and its handler, so the cast view and the listened view
    // are the same object. The handlers get only the new state, and they also fire when code calls
    // setChecked with a different value, which SettingsActivity relies on to restore its switches.
    view = Utils.findRequiredView(source, R.id.swUsageTime, "field 'swUsageTime' and method 'onSwUsageTimeChange'");
    // castView checks the same view against Switch. The listener below then treats it as a
    // CompoundButton, the superclass of Switch.
    target.swUsageTime = Utils.castView(view, R.id.swUsageTime, "field 'swUsageTime'", Switch.class);
    viewSwUsageTime = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwUsageTimeChange(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swNotification, "field 'swNotification' and method 'onSwNotificationChange'");
    target.swNotification = Utils.castView(view, R.id.swNotification, "field 'swNotification'", Switch.class);
    viewSwNotification = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwNotificationChange(isChecked);
      }
    });
    // This handler is onSwEnableNotification, without the Change suffix the other three use; the
    // message string names it, so a lookup failure points to the right method.
    view = Utils.findRequiredView(source, R.id.swEnableNotification, "field 'swEnableNotification' and method 'onSwEnableNotification'");
    target.swEnableNotification = Utils.castView(view, R.id.swEnableNotification, "field 'swEnableNotification'", Switch.class);
    viewSwEnableNotification = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwEnableNotification(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swUsagePassword, "field 'swUsagePassword' and method 'onSwUsagePasswordChange'");
    target.swUsagePassword = Utils.castView(view, R.id.swUsagePassword, "field 'swUsagePassword'", Switch.class);
    viewSwUsagePassword = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwUsagePasswordChange(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSecurityQuestion, "field 'llSecurityQuestion' and method 'onClickOfQuestion'");
    // Cast to LinearLayout for the field, but the click listener is set on the plain View, so that
    // call needs no cast.
    target.llSecurityQuestion = Utils.castView(view, R.id.llSecurityQuestion, "field 'llSecurityQuestion'", LinearLayout.class);
    viewLlSecurityQuestion = view;
    // A debouncing listener drops a second tap that arrives before the first is handled, so a
    // fast double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // No argument is passed: the activity learns only that the row was tapped.
        target.onClickOfQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.llClearData, "field 'llClearData' and method 'onClickOfClearData'");
    target.llClearData = Utils.castView(view, R.id.llClearData, "field 'llClearData'", LinearLayout.class);
    viewLlClearData = view;
    // Same debouncing as the security-question row, so a double tap gives one onClickOfClearData
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickOfClearData();
      }
    });
    // The remaining views get no listener. Each is looked up and cast in one call and is not kept
    // in this class, so unbind only nulls their fields.
    target.llNotification = Utils.findRequiredViewAsType(source, R.id.llNotification, "field 'llNotification'", LinearLayout.class);
    // CustomRecyclerView is an app type, so binding fails at once if the layout uses a different
    // class for rvCategory.
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rvCategory, "field 'rvCategory'", CustomRecyclerView.class);
    target.flAds = Utils.findRequiredViewAsType(source, R.id.flAds, "field 'flAds'", FrameLayout.class);
    target.tvFGNotification = Utils.findRequiredViewAsType(source, R.id.tvFGNotification, "field 'tvFGNotification'", TextView.class);
    target.tvSetPassword = Utils.findRequiredViewAsType(source, R.id.tvSetPassword, "field 'tvSetPassword'", TextView.class);
    target.tvUsageTime = Utils.findRequiredViewAsType(source, R.id.tvUsageTime, "field 'tvUsageTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so the rest of the method still
    // reaches the activity.
    SettingsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step throws, a second unbind still reports that the
    // bindings are already cleared.
    this.target = null;

    // Every field this class set is nulled, leaving the activity with no view references; activity
    // code must not touch these fields after unbind.
    target.swUsageTime = null;
    target.swNotification = null;
    target.swEnableNotification = null;
    target.swUsagePassword = null;
    target.llSecurityQuestion = null;
    target.llClearData = null;
    target.llNotification = null;
    target.rvCategory = null;
    target.flAds = null;
    target.tvFGNotification = null;
    target.tvSetPassword = null;
    target.tvUsageTime = null;

    ((CompoundButton) viewSwUsageTime).setOnCheckedChangeListener(null);
    // The listener was just removed through this saved reference, which is why it outlived the
    // activity's field. Dropping it leaves no path from this binding to the view.
    viewSwUsageTime = null;
    ((CompoundButton) viewSwNotification).setOnCheckedChangeListener(null);
    viewSwNotification = null;
    ((CompoundButton) viewSwEnableNotification).setOnCheckedChangeListener(null);
    viewSwEnableNotification = null;
    ((CompoundButton) viewSwUsagePassword).setOnCheckedChangeListener(null);
    viewSwUsagePassword = null;
    // The rows were bound through plain View, so their clicks are removed with
    // setOnClickListener(null), not through CompoundButton.
    viewLlSecurityQuestion.setOnClickListener(null);
    viewLlSecurityQuestion = null;
    viewLlClearData.setOnClickListener(null);
    viewLlClearData = null;
  }
}
