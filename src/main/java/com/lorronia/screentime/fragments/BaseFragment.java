/*
 * Builds each fragment's view from ViewSetup hooks: inflates the layout, then calls initViews
 * before setupListeners on it.
 */
package com.lorronia.screentime.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements ViewSetup {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // A layout id of 0 means no layout, so an empty LinearLayout is used instead.
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
        } else {
            view = new LinearLayout(getActivity());
        }

        initViews(view);

        setupListeners(view);

        return view;
    }
}
