/*
 * RecyclerView that picks its layout manager from XML attributes and switches between itself and
 * an optional empty view according to the adapter's item count. setAdapter moves one data observer
 * from the old adapter to the new one, so full changes, inserts and removals re-run
 * updateEmptyState, which shows or hides the views and fills the empty view. The empty view's
 * texts, image and loader flag are kept in fields set by setEmptyContent and pushed to the views
 * on each state check, or at once when the empty view is already showing.
 */
package com.lorronia.screentime.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorronia.screentime.R;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Supplied by the caller; it must contain tvEmptyTitle, tvEmptyDescription, ivEmptyImage and
     * pbLoader, because refreshEmptyViews uses them without null checks.
     */
    private View emptyView;
    private View contentView;
    private Context context;
    private String emptyTitle;
    private String emptyDescription;
    private int emptyImageRes;
    private boolean loading;

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);

        // Orientation 0 is vertical and 1 horizontal; manager type 0 is linear, 1 grid, 2 staggered
        // and anything else linear; the span count defaults to 3.
        int orientationType = a.getInt(R.styleable.CustomRecyclerView_crvLayoutOrientation, 0);
        int layoutManagerType = a.getInt(R.styleable.CustomRecyclerView_crvLayoutType, 0);
        int spanCount = a.getInt(R.styleable.CustomRecyclerView_crvColumns, 3);

        // In the layout editor preview no layout manager is set.
        if (isInEditMode()) {
            return;
        }

        int layoutOrientation = LinearLayoutManager.VERTICAL;

        // Values other than 0 and 1 keep the vertical default.
        switch (orientationType) {
            case 0:
                layoutOrientation = LinearLayoutManager.VERTICAL;
                break;
            case 1:
                layoutOrientation = LinearLayoutManager.HORIZONTAL;
                break;
        }

        LayoutManager layoutManagerObject;

        switch (layoutManagerType) {
            case 0:
                layoutManagerObject = new LinearLayoutManager(context, layoutOrientation, false);
                break;
            case 1:
                layoutManagerObject = new GridLayoutManager(context, spanCount, layoutOrientation, false);
                break;
            case 2:
                layoutManagerObject = new StaggeredGridLayoutManager(spanCount, layoutOrientation);
                break;
            default:
                layoutManagerObject = new LinearLayoutManager(context, layoutOrientation, false);
        }

        setLayoutManager(layoutManagerObject);

        a.recycle();
    }


    /**
     * Without attributes no layout manager is set, so callers using this constructor must supply
     * one.
     */
    public CustomRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }

    /**
     * One observer instance is shared across adapters, so it can be unregistered from the adapter
     * being replaced.
     */
    private AdapterDataObserver adapterObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }

    };

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering stops a replaced adapter from still toggling these views when its data
        // changes.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Registering an observer does not fire it, so the state is checked once here for the new
        // adapter.
        updateEmptyState();
    }

    /**
     * Does nothing until both an empty view and an adapter are set. With 0 items the empty view
     * shows and this list and any content view are hidden; with 3 items it is the reverse.
     */
    void updateEmptyState() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }

        boolean emptyViewVisible = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
        if (contentView != null) {
            contentView.setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
        setVisibility(emptyViewVisible ? GONE : VISIBLE);

        refreshEmptyViews();
    }

    /**
     * Clears title, description and image, so the empty view shows only the loader, and only when
     * loading is true.
     */
    public void setEmptyData(boolean loading) {
        setEmptyContent("", "", "", 0, loading, null);
    }

    /**
     * Can be called before or after setAdapter; the state is checked again either way.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    /**
     * Needs the empty view to be set first; colorRes is a color resource id resolved through the
     * stored context.
     */
    public void setEmptyViewTextColor(int colorRes) {

        TextView tvTitle = emptyView.findViewById(R.id.tvEmptyTitle);
        tvTitle.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Only stores the values; the views are updated now if the empty view is visible, otherwise on
     * the next updateEmptyState.
     */
    public void setEmptyContent(String title, String description, String buttonText, int emptyImageRes, boolean loading, final View.OnClickListener buttonClickListener) {
        emptyTitle = title;
        emptyDescription = description;
        this.emptyImageRes = emptyImageRes;
        this.loading = loading;
        if (emptyView != null) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                refreshEmptyViews();
            }
        }

    }

    public void setEmptyMessage(String title, int imageRes, boolean loading, String buttonTitle, View.OnClickListener buttonCallback) {
        setEmptyContent(title, "", buttonTitle, imageRes, loading, buttonCallback);
    }

    /**
     * Maps each stored value to its view: an empty or null title or description hides that text,
     * an image id of 0 or less hides the image, and the loader shows only while loading.
     */
    private void refreshEmptyViews() {
        TextView tvTitle = emptyView.findViewById(R.id.tvEmptyTitle);
        TextView tvDescription = emptyView.findViewById(R.id.tvEmptyDescription);
        ImageView imageView = emptyView.findViewById(R.id.ivEmptyImage);
        ProgressBar pbLoader = emptyView.findViewById(R.id.pbLoader);

        Animation animTitle = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation animDesc = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation animImage = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);

        if (TextUtils.isEmpty(emptyDescription)) {
            tvDescription.setVisibility(GONE);
        } else {
            tvDescription.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(emptyTitle)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
        }
        if (emptyImageRes > 0) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        if (loading) {
            pbLoader.setVisibility(VISIBLE);
        } else {
            pbLoader.setVisibility(GONE);
        }

        // A failed animation is printed and skipped, and the texts are still set below.
        try {
            tvTitle.startAnimation(animTitle);
            tvDescription.startAnimation(animDesc);
            if (imageView.getVisibility() == VISIBLE) {
                imageView.setImageResource(emptyImageRes);
                imageView.startAnimation(animImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTitle.setText(emptyTitle);
        tvDescription.setText(emptyDescription);

        if (imageView.getVisibility() == VISIBLE) {
            imageView.setImageResource(emptyImageRes);
            imageView.startAnimation(animImage);
        }

    }
}
