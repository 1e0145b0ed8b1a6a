/*
 * Connects a ViewMoreScreenTimeActivity to its inflated layout and disconnects it again. The
 * constructor finds the category strip, the app list and the horizontal scroll view in source and
 * writes them into the activity's annotated fields. A view that is absent or of the wrong type
 * makes the lookup fail.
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

public class ViewMoreScreenTimeActivity_ViewBinding implements Unbinder {
  private ViewMoreScreenTimeActivity target;

  @UiThread
  public ViewMoreScreenTimeActivity_ViewBinding(ViewMoreScreenTimeActivity target, View source) {
    this.target = target;

    target.llCategory = Utils.findRequiredViewAsType(source, R.id.llCategory, "field 'llCategory'", LinearLayout.class);
    target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rvAppList, "field 'rvAppList'", CustomRecyclerView.class);
    target.hzCategory = Utils.findRequiredViewAsType(source, R.id.hzCategory, "field 'hzCategory'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewMoreScreenTimeActivity target = this.target;
    // Nulling target before the fields makes any second unbind throw this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCategory = null;
    target.rvAppList = null;
    target.hzCategory = null;
  }
}
