/*
 * Fills the icon, time, name, count and indicator fields of a ManageNotificationAdapter row holder
 * from its row view, and nulls them on unbind. All lookups run once in the constructor, against
 * the already inflated row.
 */
package com.lorronia.screentime.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;
import com.lorronia.screentime.utils.view.RoundedImageView;

public class ManageNotificationAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. A null value marks the binding as cleared.
   */
  private ManageNotificationAdapter.MyViewHolder target;

  @UiThread
  public ManageNotificationAdapter$MyViewHolder_ViewBinding(ManageNotificationAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each view is found by ID and cast to the given class. The quoted field name is used in the
    // error raised if the view is missing or has another type.
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", RoundedImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tvTotalCount, "field 'tvTotalCount'", TextView.class);
    target.ivUsageTimeIndicator = Utils.findRequiredViewAsType(source, R.id.ivUsageTimeIndicator, "field 'ivUsageTimeIndicator'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageNotificationAdapter.MyViewHolder target = this.target;
    // Unbinding a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvTime = null;
    target.tvAppName = null;
    target.tvTotalCount = null;
    target.ivUsageTimeIndicator = null;
  }
}
