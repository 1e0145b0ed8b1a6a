/*
 * Single-method callback that reports a tapped row as an index, not as a category object.
 */
package app.common.core.listener;

/**
 * Told which category of MoveCategoryAdapter's list was tapped; the position indexes that list.
 */
public interface OnCategoryClickListener {
    void onCategoryClick(int position);
}
