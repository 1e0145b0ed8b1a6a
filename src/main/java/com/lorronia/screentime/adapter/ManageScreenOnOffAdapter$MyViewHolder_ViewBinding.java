/*
 * Looks up a ManageScreenOnOffAdapter row holder's start, end and total time text views by ID when
 * constructed, and nulls them when unbound. A binding can be unbound only once.
 */
package com.lorronia.screentime.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;

public class ManageScreenOnOffAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ManageScreenOnOffAdapter.MyViewHolder target;

  @UiThread
  public ManageScreenOnOffAdapter$MyViewHolder_ViewBinding(ManageScreenOnOffAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing or wrongly typed view raises an error that names the quoted field.
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageScreenOnOffAdapter.MyViewHolder target = this.target;
    // The first unbind nulls target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvTotalTime = null;
  }
}
