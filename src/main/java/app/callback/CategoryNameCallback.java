/*
 * One-method callback through which a category name dialog reports the text that was entered.
 */
package app.callback;

/**
 * Gets the name typed into the add/rename category dialog, once it is known not to be blank.
 */
public interface CategoryNameCallback {
    void onCategoryNameEntered(String name);
}
