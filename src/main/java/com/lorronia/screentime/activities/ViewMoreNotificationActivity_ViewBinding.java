/*
 * Fills ViewMoreNotificationActivity's three view fields from the inflated layout and later clears
 * them. The constructor keeps the activity as target and assigns each field by id. unbind nulls
 * the fields and the stored target, so the bindings no longer reference the activity's views.
 */
package com.lorronia.screentime.activities;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

/**
 * Assigns the three annotated fields from the inflated layout. findRequiredViewAsType throws if an
 * id is missing or the view has another type.
 */
public class ViewMoreNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null means the bindings are already gone.
   */
  private ViewMoreNotificationActivity target;

  @UiThread
  public ViewMoreNotificationActivity_ViewBinding(ViewMoreNotificationActivity target, View source) {
    this.target = target;

    // The field name passed here goes into the lookup's error message, so a missing id or a wrong
    // view type names the field that failed.
    target.llCategory = Utils.findRequiredViewAsType(source, R.id.llCategory, "field 'llCategory'", LinearLayout.class);
    target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rvAppList, "field 'rvAppList'", CustomRecyclerView.class);
    target.hzCategory = Utils.findRequiredViewAsType(source, R.id.hzCategory, "field 'hzCategory'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewMoreNotificationActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the guard above sees null on every
    // later call.
    this.target = null;

    target.llCategory = null;
    target.rvAppList = null;
    target.hzCategory = null;
  }
}
