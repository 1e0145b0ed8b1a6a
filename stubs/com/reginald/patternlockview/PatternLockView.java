// Stand-in for the PatternLockView library (com.reginald.patternlockview), which no repository here serves.
// Here it is a small working view: touches over a 3x3 grid of dots become a pattern string such as
// "[0-1-2-3]" (node indexes 0..8, row by row), handed to the callback when the finger lifts. The
// callback's int answer shows the drawing as correct (1) or wrong (2) for a moment, then the grid clears.
// Its members carry the short names the app's callers use: a() resets, Password.b is the string.
package com.reginald.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /** Callback answer: the drawing was accepted. */
    private static final int RESULT_CORRECT = 1;
    /** Callback answer: the drawing was refused; it is shown in the error colour before it clears. */
    private static final int RESULT_ERROR = 2;

    /** How long a finished drawing stays on screen with its result colour. */
    private static final long RESULT_SHOW_MILLIS = 600;
    /** Side of the square the view asks for under wrap_content. */
    private static final int DEFAULT_SIZE_DP = 240;

    private static final int COLOR_IDLE = Color.LTGRAY;
    private static final int COLOR_DRAWING = Color.rgb(0x21, 0x96, 0xF3);
    private static final int COLOR_CORRECT = Color.rgb(0x4C, 0xAF, 0x50);
    private static final int COLOR_ERROR = Color.rgb(0xF4, 0x43, 0x36);

    /**
     * Receives each finished drawing. The app passes lambdas, so it has one method; the answer is
     * 1 for a correct drawing and 2 for a wrong one.
     */
    public interface CallBack {
        int onFinish(Password password);
    }

    /** A finished drawing. */
    public static class Password {
        /** The nodes in drawing order, e.g. "[0-4-8-5]". */
        public final String b;

        Password(List<Integer> nodes) {
            StringBuilder text = new StringBuilder("[");
            for (int i = 0; i < nodes.size(); i++) {
                if (i > 0) {
                    text.append('-');
                }
                text.append(nodes.get(i));
            }
            b = text.append(']').toString();
        }
    }

    private final List<Integer> selected = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final Runnable clearRunnable = this::a;

    private CallBack callBack;
    private int stateColor = COLOR_DRAWING;
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(4 * density);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Clears the drawing, so the grid is ready for the next one. */
    public void a() {
        removeCallbacks(clearRunnable);
        selected.clear();
        drawing = false;
        stateColor = COLOR_DRAWING;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = Math.round(DEFAULT_SIZE_DP * density);
        int width = resolveSize(wanted, widthMeasureSpec);
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A lock screen may remove this view while a result is still shown; the delayed clear goes with it.
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drawing replaces a result still on screen.
                a();
                drawing = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture halfway.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                addNodeAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addNodeAt(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addNodeAt(fingerX, fingerY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    addNodeAt(fingerX, fingerY);
                    finishDrawing();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                a();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** Hands the drawing to the callback and shows its answer until the delayed clear. */
    private void finishDrawing() {
        drawing = false;
        if (selected.isEmpty()) {
            return;
        }
        int result = RESULT_CORRECT;
        if (callBack != null) {
            result = callBack.onFinish(new Password(selected));
        }
        // The callback may already have called a(); then there is nothing left to show.
        if (!selected.isEmpty()) {
            stateColor = result == RESULT_ERROR ? COLOR_ERROR : COLOR_CORRECT;
            postDelayed(clearRunnable, RESULT_SHOW_MILLIS);
        }
    }

    /**
     * Selects the node under (x, y) if it is not selected yet. A node lying exactly between the last
     * node and the new one (as 1 between 0 and 2) is selected on the way, as the finger crossed it.
     */
    private void addNodeAt(float x, float y) {
        int node = nodeAt(x, y);
        if (node < 0 || selected.contains(node)) {
            return;
        }
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            int rowSum = node / 3 + last / 3;
            int colSum = node % 3 + last % 3;
            if (rowSum % 2 == 0 && colSum % 2 == 0) {
                int middle = (rowSum / 2) * 3 + colSum / 2;
                if (!selected.contains(middle)) {
                    selected.add(middle);
                }
            }
        }
        selected.add(node);
    }

    /** Index 0..8 of the dot whose touch circle holds (x, y), or -1. */
    private int nodeAt(float x, float y) {
        float cell = cellSize();
        float radius = cell * 0.35f;
        for (int node = 0; node < 9; node++) {
            float dx = x - centerX(node);
            float dy = y - centerY(node);
            if (dx * dx + dy * dy <= radius * radius) {
                return node;
            }
        }
        return -1;
    }

    /** The grid is square, as large as the view allows, centred in it. */
    private float cellSize() {
        int side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        return Math.max(side, 0) / 3f;
    }

    private float centerX(int node) {
        float cell = cellSize();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 3 * cell) / 2;
        return left + cell * (node % 3 + 0.5f);
    }

    private float centerY(int node) {
        float cell = cellSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - 3 * cell) / 2;
        return top + cell * (node / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        linePaint.setColor(stateColor);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (int node = 0; node < 9; node++) {
            boolean isSelected = selected.contains(node);
            dotPaint.setColor(isSelected ? stateColor : COLOR_IDLE);
            canvas.drawCircle(centerX(node), centerY(node), cell * (isSelected ? 0.12f : 0.08f), dotPaint);
        }
    }
}
