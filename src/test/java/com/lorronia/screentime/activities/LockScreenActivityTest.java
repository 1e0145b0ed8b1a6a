package com.lorronia.screentime.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.reginald.patternlockview.PatternLockView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 13: the lock overlay opens the extend page for the saved PIN or pattern only. */
public class LockScreenActivityTest extends AppTest {

    private static final String GAME = "com.example.game";

    private LockScreenActivity lock(int lockType) {
        grant(true, true, false);
        pref().setValue("LOCK_TYPE", app.getString(lockType));
        pref().setValue("PIN", "1234");
        pref().setValue("PATTERN", "[0-1-2-5]");
        Intent intent = new Intent(app, LockScreenActivity.class).putExtra("packageName", GAME);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        Ui.pass(50);
        return lock;
    }

    private static String status(LockScreenActivity lock) {
        return ((TextView) lock.lockView.findViewById(R.id.tvLockMsg)).getText().toString();
    }

    private static void press(LockScreenActivity lock, int... keys) {
        for (int key : keys) {
            Ui.click(lock.lockView.findViewById(key));
        }
    }

    /** Drags a finger over the grid's dots (0..8, row by row) and lifts it. */
    private static void draw(PatternLockView grid, int... dots) {
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - 3 * cell) / 2;
        float top = (grid.getHeight() - 3 * cell) / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 50L, action,
                    left + cell * (dot % 3 + 0.5f), top + cell * (dot / 3 + 0.5f), 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private void assertExtendPageOpened(LockScreenActivity lock) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExtendedTimeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GAME, next.getStringExtra("packageName"));
        assertTrue(lock.isFinishing());
        assertFalse(lock.lockView.isAttachedToWindow());
    }

    @Test
    public void savedPinUnlocksAndWrongPinIsRefused() {
        LockScreenActivity lock = lock(R.string.pin);
        press(lock, R.id.tv1, R.id.tv2, R.id.tv4, R.id.tv3, R.id.tvOk);
        assertEquals(app.getString(R.string.enter_correct_pin), status(lock));
        assertNull(shadowOf(app).getNextStartedActivity());
        press(lock, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tvOk);
        assertExtendPageOpened(lock);
    }

    /** Fewer than four dots are ignored, another pattern is refused, the saved one unlocks. */
    @Test
    public void patternMustBeTheSavedOneOfFourDotsOrMore() {
        LockScreenActivity lock = lock(R.string.pattern);
        PatternLockView grid = lock.lockView.findViewById(R.id.plv_Lock_Pattern);
        draw(grid, 0, 1, 2);
        assertEquals(app.getString(R.string.draw_pattern), status(lock));
        draw(grid, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.redraw_correct_pattern), status(lock));
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(grid, 0, 1, 2, 5);
        assertExtendPageOpened(lock);
    }

    @Test
    public void backOnTheLockGoesToTheLauncher() {
        LockScreenActivity lock = lock(R.string.pin);
        lock.lockView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }
}
