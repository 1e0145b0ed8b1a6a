/*
 * Thin subclass that only forwards its three constructors to the AppCompat auto-complete view and
 * adds no behaviour of its own.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Base of the app's auto-complete views. It is the AppCompat variant so the views get tinting
 * under the AppCompat theme; the constructors are the ones a view needs to be built in code or
 * inflated from a layout.
 */
public class BaseAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public BaseAutoCompleteTextView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML; attrs carries the layout's attributes.
     */
    public BaseAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr names a theme attribute that supplies default styles; 0 means none.
     */
    public BaseAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
