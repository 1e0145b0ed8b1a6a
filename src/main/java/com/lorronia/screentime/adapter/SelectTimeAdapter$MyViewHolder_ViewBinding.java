/*
 * Binds the time label of a SelectTimeAdapter row holder by id and clears it on unbind. The lookup
 * fails if R.id.tvTime is missing or is not a TextView. Calling unbind twice throws, because the
 * first call nulls the target.
 */
package com.lorronia.screentime.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;

public class SelectTimeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SelectTimeAdapter.MyViewHolder target;

  @UiThread
  public SelectTimeAdapter$MyViewHolder_ViewBinding(SelectTimeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTimeAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
  }
}
