package com.lorronia.screentime.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorronia.screentime.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the lock and settings screens, for the tests of this package. */
final class Screens {

    private static final int[] DIGITS = {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5,
            R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};

    private Screens() {
    }

    /** Builds and shows the screen that "from" started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of the finished child to the screen that started it for a result. */
    static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Draws the pattern through the dots (0..8, row by row) on the screen's lock view, lifting at the end. */
    static void draw(Activity screen, int... nodes) {
        View view = screen.findViewById(R.id.plv_Lock_Pattern);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            float x = (view.getWidth() - 3 * cell) / 2 + cell * (nodes[i] % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * (nodes[i] / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == nodes.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    /** Types the digits on the PIN keys, then OK. */
    static void pin(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(DIGITS[digit - '0']).performClick();
        }
        screen.findViewById(R.id.tvOk).performClick();
        idle();
    }

    /**
     * Taps the question picker and the entry at position in its list. The picker counts a press under
     * 200 ms of wall-clock time as a tap; the first touch of a text view loads classes and can take
     * longer, so a cancelled touch goes first.
     */
    static void pickQuestion(Activity screen, int position) {
        View picker = screen.findViewById(R.id.spSecType);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long time = SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 5, 5, 0));
        }
        idle();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Taps a view of the screen and lets the main thread run: a ButterKnife click handler ignores taps until then. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Types text into a field of the screen. */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The error a field of the screen shows, or null. */
    static CharSequence error(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getError();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the confirm dialog on top and returns its message. */
    static String answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        idle();
        return message;
    }

    private static void idle() {
        Ui.pass(0);
    }
}
