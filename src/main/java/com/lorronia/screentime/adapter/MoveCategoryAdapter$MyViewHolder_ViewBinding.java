/*
 * Binds the single category button of a MoveCategoryAdapter row holder by id and clears it again
 * on unbind. The lookup fails if R.id.btnCategoryName is missing or is not an AppCompatButton.
 * unbind throws if called a second time, because the target is already null.
 */
package com.lorronia.screentime.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;

public class MoveCategoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MoveCategoryAdapter.MyViewHolder target;

  @UiThread
  public MoveCategoryAdapter$MyViewHolder_ViewBinding(MoveCategoryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.btnCategoryName = Utils.findRequiredViewAsType(source, R.id.btnCategoryName, "field 'btnCategoryName'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoveCategoryAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCategoryName = null;
  }
}
