/*
 * Turns an autocomplete text field into a tap-to-open picker: typing is turned off when it gains
 * focus, and a short tap opens or closes the suggestion list. onTouchEvent times each press and
 * reads dropDownShown, which onItemClick and loss of focus clear, to decide whether a tap opens or
 * closes the list. enoughToFilter returns true, so suggestions can show with no text typed.
 */
package app.ui.autocomplete;

import app.widget.BaseAutoCompleteTextView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class SearchAutoCompleteView extends BaseAutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * True after a short tap opened the list, so the next short tap closes it instead of reopening
     * it.
     */
    private boolean dropDownShown;
    private long lastTouchTime;

    // The (Context, AttributeSet) forms are what layout inflation calls. Each one registers this
    // view as its own item listener, so that picking an item resets dropDownShown in onItemClick.
    public SearchAutoCompleteView(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    public SearchAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public SearchAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemClickListener(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            performFiltering("", 0);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            // With no key listener the text cannot be typed into, so the field works only as a
            // picker; nothing here sets the listener back after focus is lost.
            setKeyListener(null);
            dismissDropDown();
        } else {
            dropDownShown = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dropDownShown = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                // A press under 200 ms counts as a tap: down at 1000 and up at 1150 gives 150, a
                // tap, while up at 1250 gives 250 and is ignored, so long presses don't toggle the
                // list.
                boolean isShortTap = Calendar.getInstance().getTimeInMillis() - lastTouchTime < 200;
                if (isShortTap) {
                    // Both checks are needed because the popup can close without the flag being
                    // cleared; then isPopupShowing is false and the tap reopens the list.
                    if (dropDownShown && isPopupShowing()) {
                        dismissDropDown();
                        dropDownShown = false;
                    } else {
                        requestFocus();
                        showDropDown();
                        dropDownShown = true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        Drawable newRight = ContextCompat.getDrawable(getContext(), DrawableIds.ic_expand_more_black_18dp);
        if (newRight != null) {
            // mutate keeps the alpha change on this instance and off the state other users of the
            // same resource share; 66 out of 255 makes the icon faint.
            newRight.mutate().setAlpha(64 + 2);
            right = newRight;
        }
        // Whatever right drawable the caller passed, null included, is replaced whenever the icon
        // loads.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
