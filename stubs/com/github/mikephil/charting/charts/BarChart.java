// Stand-in for MPAndroidChart's BarChart: a View that holds the chart's data, axes, legend,
// description, marker and zoom settings, and draws the bars (stacked segments bottom up, in the
// data set's colours). It draws no axes, labels, legend, values or marker, and takes no touches.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * MPAndroidChart's BarChart extends BarLineChartBase, a ViewGroup under Chart; this one is a plain
 * View, so those base classes and their methods are absent.
 */
public class BarChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private MarkerView marker;
    private boolean touchEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean pinchZoom;
    private boolean fitBars;
    /** 0 while no limit is set. */
    private float visibleXRangeMaximum;
    /** Left edge of the visible x window; kept inside the x range when drawn. */
    private float viewLeftX = -Float.MAX_VALUE;

    /**
     * Only the layout-inflation constructor exists here; MPAndroidChart also offers
     * BarChart(Context) and a three-argument constructor.
     */
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Null until data is set, and again after clear(). */
    public BarData getData() {
        return data;
    }

    /** Drops the data, so nothing is drawn until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Recomputes the data's bounds after its entries changed, and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.calcMinMax();
        }
        invalidate();
    }

    /** Pads the x range by half a bar width on each side, unless the X axis has fixed bounds. */
    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
        invalidate();
    }

    /** Shows at most this many x units at once; the rest is reached by moveViewToX. */
    public void setVisibleXRangeMaximum(float range) {
        // MPAndroidChart turns this limit into a minimum x scale on the ViewPortHandler; here the
        // handler is left untouched and only onDraw applies the limit.
        visibleXRangeMaximum = range;
        invalidate();
    }

    /** Scrolls the visible window so its left edge is at x (as far as the x range allows). */
    public void moveViewToX(float x) {
        viewLeftX = x;
        invalidate();
    }

    /** Kept only: the stand-in chart takes no touches, so the marker is never shown. */
    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, MPAndroidChart draws its no-data text in the middle of the chart; this
        // stub leaves the view blank.
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float halfBar = data.getBarWidth() / 2f;
        float pad = fitBars ? halfBar : 0f;
        float xMin = Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() - pad : xAxis.getAxisMinimum();
        float xMax = Float.isNaN(xAxis.getAxisMaximum()) ? data.getXMax() + pad : xAxis.getAxisMaximum();
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? Math.min(0f, data.getYMin()) : axisLeft.getAxisMinimum();
        float yMax = Float.isNaN(axisLeft.getAxisMaximum())
                ? data.getYMax() + (data.getYMax() - yMin) * axisLeft.getSpaceTop() / 100f
                : axisLeft.getAxisMaximum();
        if (xMax <= xMin || yMax <= yMin) {
            return;
        }

        // The zoom shows 1/scaleX of the range, and never more than the visible range limit.
        float visible = (xMax - xMin) / viewPortHandler.getScaleX();
        if (visibleXRangeMaximum > 0f) {
            visible = Math.min(visible, visibleXRangeMaximum);
        }
        float left = Math.max(xMin, Math.min(viewLeftX, xMax - visible));

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float pxPerX = width / visible;
        float pxPerY = height / (yMax - yMin);
        float bottom = getPaddingTop() + height;

        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float l = getPaddingLeft() + (e.getX() - halfBar - left) * pxPerX;
                float r = getPaddingLeft() + (e.getX() + halfBar - left) * pxPerX;
                float[] stack = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                float base = 0f;
                for (int k = 0; k < stack.length; k++) {
                    float top = base + stack[k];
                    barPaint.setColor(set.getColor(k));
                    canvas.drawRect(l, bottom - (top - yMin) * pxPerY, r, bottom - (base - yMin) * pxPerY, barPaint);
                    base = top;
                }
            }
        }
    }
}
