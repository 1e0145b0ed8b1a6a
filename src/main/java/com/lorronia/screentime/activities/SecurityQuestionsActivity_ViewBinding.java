/*
 * Connects the six views of the security question screen to the activity's fields by id and sends
 * taps on tvOk to onViewClicked. unbind nulls the fields and removes the click listener. Each
 * lookup fails at once if the view is missing or is of another type.
 */
package com.lorronia.screentime.activities;

import app.ui.autocomplete.SearchAutoCompleteView;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;

public class SecurityQuestionsActivity_ViewBinding implements Unbinder {
  private SecurityQuestionsActivity target;

  /**
   * Held so that unbind can still remove the click listener after target.tvOk has been cleared.
   */
  private View tvOkView;

  @UiThread
  public SecurityQuestionsActivity_ViewBinding(final SecurityQuestionsActivity target,
      View source) {
    this.target = target;

    View view;
    target.spSecType = Utils.findRequiredViewAsType(source, R.id.spSecType, "field 'spSecType'", SearchAutoCompleteView.class);
    target.edtOther = Utils.findRequiredViewAsType(source, R.id.edtOther, "field 'edtOther'", AppCompatEditText.class);
    target.edtAnswer = Utils.findRequiredViewAsType(source, R.id.edtAnswer, "field 'edtAnswer'", AppCompatEditText.class);
    // tvOk is found without a type because the same view serves both the field and the click
    // handler; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.tvOk, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tvOk, "field 'tvOk'", AppCompatTextView.class);
    tvOkView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSelectedQuestion = Utils.findRequiredViewAsType(source, R.id.tvSelectedQuestion, "field 'tvSelectedQuestion'", AppCompatTextView.class);
    target.flAds = Utils.findRequiredViewAsType(source, R.id.flAds, "field 'flAds'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityQuestionsActivity target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spSecType = null;
    target.edtOther = null;
    target.edtAnswer = null;
    target.tvOk = null;
    target.tvSelectedQuestion = null;
    target.flAds = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
