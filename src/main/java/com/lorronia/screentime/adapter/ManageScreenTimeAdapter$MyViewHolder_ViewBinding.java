/*
 * Binds the four views of a ManageScreenTimeAdapter row holder to its fields by id, and clears
 * them again on unbind. The constructor stores the target and looks each view up under the given
 * source view. unbind is meant to run once: it nulls the stored target first, so a second call
 * finds nothing and throws.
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

public class ManageScreenTimeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ManageScreenTimeAdapter.MyViewHolder target;

  @UiThread
  public ManageScreenTimeAdapter$MyViewHolder_ViewBinding(ManageScreenTimeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the found view is not of the
    // given class. The quoted field name is used in that error.
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", RoundedImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    target.ivUsageTimeIndicator = Utils.findRequiredViewAsType(source, R.id.ivUsageTimeIndicator, "field 'ivUsageTimeIndicator'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageScreenTimeAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvTime = null;
    target.tvAppName = null;
    target.ivUsageTimeIndicator = null;
  }
}
