/*
 * Hooks a fragment supplies: its layout id, view setup, then listeners.
 */
package com.lorronia.screentime.fragments;

import android.view.View;

public interface ViewSetup {

    int getLayoutId();

    void initViews(View view);

    void setupListeners(View view);
}
