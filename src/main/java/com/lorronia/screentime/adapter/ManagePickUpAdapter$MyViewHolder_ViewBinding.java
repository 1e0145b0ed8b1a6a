/*
 * Binds a ManagePickUpAdapter row holder's icon, time, name, count and indicator views from the
 * inflated row, and nulls them all on unbind. Lookups happen only once, in the constructor.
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

public class ManagePickUpAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind sets it to null. That null is what blocks a repeated
   * unbind.
   */
  private ManagePickUpAdapter.MyViewHolder target;

  @UiThread
  public ManagePickUpAdapter$MyViewHolder_ViewBinding(ManagePickUpAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each call finds the view by ID and checks its class. The quoted field name goes into the
    // error raised for a missing or wrongly typed view.
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", RoundedImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tvTotalCount, "field 'tvTotalCount'", TextView.class);
    target.ivUsageTimeIndicator = Utils.findRequiredViewAsType(source, R.id.ivUsageTimeIndicator, "field 'ivUsageTimeIndicator'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagePickUpAdapter.MyViewHolder target = this.target;
    // A repeated unbind throws rather than clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvTime = null;
    target.tvAppName = null;
    target.tvTotalCount = null;
    target.ivUsageTimeIndicator = null;
  }
}
