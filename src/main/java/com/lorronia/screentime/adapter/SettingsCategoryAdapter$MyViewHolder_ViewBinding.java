/*
 * Binds the checkbox and the name label of a SettingsCategoryAdapter row holder by id, and clears
 * both on unbind. Each lookup fails if its id is missing from the source view or the view has
 * another type. unbind throws on a second call, since the first call sets the stored target to
 * null.
 */
package com.lorronia.screentime.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;

public class SettingsCategoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SettingsCategoryAdapter.MyViewHolder target;

  @UiThread
  public SettingsCategoryAdapter$MyViewHolder_ViewBinding(SettingsCategoryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.cbCategory = Utils.findRequiredViewAsType(source, R.id.cbCategory, "field 'cbCategory'", AppCompatCheckBox.class);
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsCategoryAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCategory = null;
    target.tvCategoryName = null;
  }
}
