/*
 * Connects each @BindView field of LockTypeActivity to its view under a root view and later clears
 * them. The constructor looks up every id with Utils.findRequiredViewAsType, which checks the
 * view's type and uses the quoted field name in its error message. unbind sets every bound field
 * back to null and may run only once, because target itself is the marker for whether bindings are
 * still live.
 */
package com.lorronia.screentime.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.reginald.patternlockview.PatternLockView;
import com.lorronia.screentime.R;

/**
 * Butter Knife view binding for {@link LockTypeActivity}.
 */
public class LockTypeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind reads it to tell a first call from a
     * repeated one.
     */
    private LockTypeActivity target;

    /**
     * Must run on the UI thread; source is the root whose descendants carry the ids, and each
     * field of target is assigned before the activity uses it.
     */
    @UiThread
    public LockTypeActivity_ViewBinding(LockTypeActivity target, View source) {
        this.target = target;

        target.rbPattern = Utils.findRequiredViewAsType(source, R.id.rbPattern, "field 'rbPattern'", RadioButton.class);
        target.rbPin = Utils.findRequiredViewAsType(source, R.id.rbPin, "field 'rbPin'", RadioButton.class);
        target.llLockType = Utils.findRequiredViewAsType(source, R.id.llLockType, "field 'llLockType'", LinearLayout.class);
        target.tvLockMsg = Utils.findRequiredViewAsType(source, R.id.tvLockMsg, "field 'tvLockMsg'", AppCompatTextView.class);
        target.plv_Lock_Pattern = Utils.findRequiredViewAsType(source, R.id.plv_Lock_Pattern, "field 'plv_Lock_Pattern'", PatternLockView.class);
        target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", AppCompatImageView.class);
        target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv2, "field 'iv2'", AppCompatImageView.class);
        target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv3'", AppCompatImageView.class);
        target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv4'", AppCompatImageView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", AppCompatTextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", AppCompatTextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", AppCompatTextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", AppCompatTextView.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", AppCompatTextView.class);
        target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", AppCompatTextView.class);
        target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'tv7'", AppCompatTextView.class);
        target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv8, "field 'tv8'", AppCompatTextView.class);
        target.tv9 = Utils.findRequiredViewAsType(source, R.id.tv9, "field 'tv9'", AppCompatTextView.class);
        target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", AppCompatTextView.class);
        target.tv0 = Utils.findRequiredViewAsType(source, R.id.tv0, "field 'tv0'", AppCompatTextView.class);
        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", AppCompatTextView.class);
        target.llPin = Utils.findRequiredViewAsType(source, R.id.llPin, "field 'llPin'", LinearLayout.class);
        target.tvForget = Utils.findRequiredViewAsType(source, R.id.tvForget, "field 'tvForget'", AppCompatTextView.class);
        target.flAds = Utils.findRequiredViewAsType(source, R.id.flAds, "field 'flAds'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockTypeActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is dropped first, and then each view field is nulled so the activity stops
        // holding references to the views.
        this.target = null;

        target.rbPattern = null;
        target.rbPin = null;
        target.llLockType = null;
        target.tvLockMsg = null;
        target.plv_Lock_Pattern = null;
        target.iv1 = null;
        target.iv2 = null;
        target.iv3 = null;
        target.iv4 = null;
        target.ivDelete = null;
        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
        target.tv5 = null;
        target.tv6 = null;
        target.tv7 = null;
        target.tv8 = null;
        target.tv9 = null;
        target.tvClear = null;
        target.tv0 = null;
        target.tvOk = null;
        target.llPin = null;
        target.tvForget = null;
        target.flAds = null;
    }
}
