/*
 * Pick callback that carries the row index plus the whole backing list, so the receiver need not
 * keep that list itself.
 */
package app.common.core.listener;

import java.util.ArrayList;

/**
 * Told which entry of a string list was picked in RemiderTimeAdapter or SelectTimeAdapter. The
 * adapters pass their whole list along, so the picked text is items.get(position).
 */
public interface OnClearDataConfirmListener {
    void onItemClick(int position, ArrayList<String> items);
}
