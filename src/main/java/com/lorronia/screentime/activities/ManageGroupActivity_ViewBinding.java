/*
 * Binds ManageGroupActivity's annotated view fields to views found under a source view, using
 * ButterKnife's helpers. It routes clicks on the edit and delete icons to the activity's onClick,
 * and unbind reverses both.
 */
package com.lorronia.screentime.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

public class ManageGroupActivity_ViewBinding implements Unbinder {
    private ManageGroupActivity target;

    private View viewIvEdit;

    private View viewIvDelete;

    @UiThread
    public ManageGroupActivity_ViewBinding(final ManageGroupActivity target, View source) {
        this.target = target;

        View view;
        target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rvAppList, "field 'rvAppList'", CustomRecyclerView.class);
        target.llCategory = Utils.findRequiredViewAsType(source, R.id.llCategory, "field 'llCategory'", LinearLayout.class);
        target.hzCategory = Utils.findRequiredViewAsType(source, R.id.hzCategory, "field 'hzCategory'", HorizontalScrollView.class);
        target.llNotSystemView = Utils.findRequiredViewAsType(source, R.id.llNotSystemView, "field 'llNotSystemView'", LinearLayout.class);
        target.tvUserCategoeyName = Utils.findRequiredViewAsType(source, R.id.tvUserCategoeyName, "field 'tvUserCategoeyName'", TextView.class);
        // Edit and delete share target.onClick, which tells them apart by view id. The debouncing
        // listener drops rapid repeat clicks.
        view = Utils.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'onClick'");
        target.ivEdit = Utils.castView(view, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
        // These references are kept only so unbind can remove the click listeners.
        viewIvEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
        viewIvDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.flAds = Utils.findRequiredViewAsType(source, R.id.flAds, "field 'flAds'", FrameLayout.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageGroupActivity target = this.target;
        // Unbinding is one-shot: a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAppList = null;
        target.llCategory = null;
        target.hzCategory = null;
        target.llNotSystemView = null;
        target.tvUserCategoeyName = null;
        target.ivEdit = null;
        target.ivDelete = null;
        target.flAds = null;
        target.llEmptyViewMain = null;

        // Listeners are removed before the references are dropped, so later clicks no longer reach
        // the activity.
        viewIvEdit.setOnClickListener(null);
        viewIvEdit = null;
        viewIvDelete.setOnClickListener(null);
        viewIvDelete = null;
    }
}
