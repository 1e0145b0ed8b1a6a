/*
 * Connects AddPermissionActivity's annotated fields and click handlers to the views in its layout,
 * and disconnects them again. The constructor looks up each view by id inside source, casts it to
 * the field's type and assigns it on target, failing with the quoted description if a view is
 * missing or of the wrong type. Allow and Skip also get listeners that call onClickOfAllow and
 * onClickOfSkip. unbind clears all of this and may run only once.
 */
package com.lorronia.screentime.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;

public class AddPermissionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private AddPermissionActivity target;

  /**
   * Kept only so unbind can detach the listeners from these two views.
   */
  private View btnAllowView;

  private View tvSkipView;

  @UiThread
  public AddPermissionActivity_ViewBinding(final AddPermissionActivity target, View source) {
    this.target = target;

    View view;
    target.tvLockScreen = Utils.findRequiredViewAsType(source, R.id.tvLockScreen, "field 'tvLockScreen'", TextView.class);
    target.ivDetectorUsageState = Utils.findRequiredViewAsType(source, R.id.ivDetectorUsageState, "field 'ivDetectorUsageState'", ImageView.class);
    target.ivDetectorLockScreen = Utils.findRequiredViewAsType(source, R.id.ivDetectorLockScreen, "field 'ivDetectorLockScreen'", ImageView.class);
    target.tvUsageState = Utils.findRequiredViewAsType(source, R.id.tvUsageState, "field 'tvUsageState'", TextView.class);
    target.ivDetectorNotification = Utils.findRequiredViewAsType(source, R.id.ivDetectorNotification, "field 'ivDetectorNotification'", ImageView.class);
    target.tvNotification = Utils.findRequiredViewAsType(source, R.id.tvNotification, "field 'tvNotification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAllow, "field 'btnAllow' and method 'onClickOfAllow'");
    target.btnAllow = Utils.castView(view, R.id.btnAllow, "field 'btnAllow'", Button.class);
    btnAllowView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap on Allow triggers
    // onClickOfAllow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOfAllow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onClickOfSkip'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOfSkip();
      }
    });
    target.llLockScreen = Utils.findRequiredViewAsType(source, R.id.llLockScreen, "field 'llLockScreen'", LinearLayout.class);
    target.llUsageState = Utils.findRequiredViewAsType(source, R.id.llUsageState, "field 'llUsageState'", LinearLayout.class);
    target.llNotification = Utils.findRequiredViewAsType(source, R.id.llNotification, "field 'llNotification'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPermissionActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLockScreen = null;
    target.ivDetectorUsageState = null;
    target.ivDetectorLockScreen = null;
    target.tvUsageState = null;
    target.ivDetectorNotification = null;
    target.tvNotification = null;
    target.btnAllow = null;
    target.tvSkip = null;
    target.llLockScreen = null;
    target.llUsageState = null;
    target.llNotification = null;

    // Clearing the listeners drops the anonymous classes' hold on target.
    btnAllowView.setOnClickListener(null);
    btnAllowView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
  }
}
