// Stand-in for MPAndroidChart's MarkerView: a RelativeLayout that inflates the given layout into
// itself, so a subclass can find its views, and sizes itself to its content when refreshed.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // Unlike MPAndroidChart's, the marker is not measured or laid out here, so its size stays
        // 0 until refreshContent.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Where the marker's top-left corner goes relative to the highlighted point: right on it. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /**
     * Called with the highlighted entry after a subclass has filled in its texts; measures and
     * lays out the marker at its content's size, since it is drawn outside any layout pass.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
