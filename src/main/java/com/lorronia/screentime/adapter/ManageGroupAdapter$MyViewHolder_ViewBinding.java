/*
 * Fills the five view fields of a ManageGroupAdapter row holder from its row view, and clears them
 * again on unbind. All lookups happen in the constructor, so the row view must already be
 * inflated. Each binding can be unbound once.
 */
package com.lorronia.screentime.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;
import com.lorronia.screentime.utils.view.RoundedImageView;

public class ManageGroupAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind. Its null state is how a repeated unbind
   * is detected.
   */
  private ManageGroupAdapter.MyViewHolder target;

  @UiThread
  public ManageGroupAdapter$MyViewHolder_ViewBinding(ManageGroupAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by ID and casts it to the given class. The quoted field name goes
    // into the error raised when the ID is absent or the view has another type.
    target.ivCategories = Utils.findRequiredViewAsType(source, R.id.ivCategories, "field 'ivCategories'", RoundedImageView.class);
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextView.class);
    target.ivMultiple = Utils.findRequiredViewAsType(source, R.id.ivMultiple, "field 'ivMultiple'", RoundedImageView.class);
    target.ivIndicator = Utils.findRequiredViewAsType(source, R.id.ivIndicator, "field 'ivIndicator'", RoundedImageView.class);
    target.llCategoryView = Utils.findRequiredViewAsType(source, R.id.llCategoryView, "field 'llCategoryView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageGroupAdapter.MyViewHolder target = this.target;
    // A second call finds target already null and throws, instead of clearing the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCategories = null;
    target.tvCategoryName = null;
    target.ivMultiple = null;
    target.ivIndicator = null;
    target.llCategoryView = null;
  }
}
