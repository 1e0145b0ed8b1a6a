/*
 * Binds ExtendedTimeActivity's icon, name and time views from a source hierarchy, and sends clicks
 * on the extended-time row to onClickExtendedTime. The row has no activity field, so its view is
 * kept here for unbind to detach the listener. unbind nulls the target first, which makes a second
 * call throw IllegalStateException.
 */
package com.lorronia.screentime.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;
import com.lorronia.screentime.utils.view.RoundedImageView;

public class ExtendedTimeActivity_ViewBinding implements Unbinder {
  private ExtendedTimeActivity target;

  private View viewLlExtendedTime;

  @UiThread
  public ExtendedTimeActivity_ViewBinding(final ExtendedTimeActivity target, View source) {
    this.target = target;

    View view;
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", RoundedImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    // The required lookup throws with this description if the id is missing from source.
    view = Utils.findRequiredView(source, R.id.llExtendedTime, "method 'onClickExtendedTime'");
    viewLlExtendedTime = view;
    // Debounced, so taps within the same frame call onClickExtendedTime only once and open a
    // single sheet.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickExtendedTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied locally before the reference is cleared, so the fields below can still be nulled.
    ExtendedTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvAppName = null;
    target.tvTime = null;

    viewLlExtendedTime.setOnClickListener(null);
    viewLlExtendedTime = null;
  }
}
