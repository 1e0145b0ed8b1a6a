/*
 * Two callbacks for one adapter: a single tap arrives as a position, and each selection change
 * arrives as the full current list of selected positions.
 */
package app.core.common.listeners;

import java.util.ArrayList;

/**
 * Events from ManageGroupAdapter: a plain tap on an app row while nothing is selected, and every
 * change of the multi-selection (the adapter's own list of selected positions).
 */
public interface OnAppItemClickListener {
    void onAppClick(int position);

    void onSelectionChanged(ArrayList<Integer> selectedPositions);
}
