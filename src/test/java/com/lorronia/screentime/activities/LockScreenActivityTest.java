/*
 * Shows LockScreenActivity for the game package with a stored PIN of 1234 and a pattern of dots 0,
 * 1, 2 and 5, then enters codes on its lockView overlay. lock grants overlay and usage access and
 * stores the lock type as the pin or pattern string. It keeps the controller so a test can destroy
 * the screen later. pass(50) lets the overlay's delayed work run before any input. A correct code
 * must start ExtendedTimeActivity for the package, finish the activity and detach the overlay.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.draw;
import static com.lorronia.screentime.Screens.pass;
import static com.lorronia.screentime.Screens.pin;
import static com.lorronia.screentime.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 13: the lock overlay opens the extend page for the saved PIN or pattern only. */
public class LockScreenActivityTest extends AppTest {

    private static final String GAME = "com.example.game";

    private ActivityController<LockScreenActivity> controller;

    private LockScreenActivity lock(int lockType) {
        grant(true, true, false);
        pref().setValue("LOCK_TYPE", app.getString(lockType));
        pref().setValue("PIN", "1234");
        // Dot indexes joined by dashes in brackets; drawing 0, 1, 2, 5 is the sequence that
        // unlocks.
        pref().setValue("PATTERN", "[0-1-2-5]");
        Intent intent = new Intent(app, LockScreenActivity.class).putExtra("packageName", GAME);
        controller = Robolectric.buildActivity(LockScreenActivity.class, intent).setup();
        pass(50);
        return controller.get();
    }

    private static String status(LockScreenActivity lock) {
        return text(lock.lockView, R.id.tvLockMsg);
    }

    private void assertExtendPageOpened(LockScreenActivity lock) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExtendedTimeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GAME, next.getStringExtra("packageName"));
        assertTrue(lock.isFinishing());
        // The overlay view must leave the window as well; the activity finishing is not enough.
        assertFalse(lock.lockView.isAttachedToWindow());
    }

    @Test
    public void savedPinUnlocksAndWrongPinIsRefused() {
        LockScreenActivity lock = lock(R.string.pin);
        pin(lock.lockView, "1243");
        // A wrong PIN shows the enter-correct-PIN message and starts nothing.
        assertEquals(app.getString(R.string.enter_correct_pin), status(lock));
        assertNull(shadowOf(app).getNextStartedActivity());
        pin(lock.lockView, "1234");
        assertExtendPageOpened(lock);
    }

    /** Fewer than four dots are ignored, another pattern is refused, the saved one unlocks. */
    @Test
    public void patternMustBeTheSavedOneOfFourDotsOrMore() {
        LockScreenActivity lock = lock(R.string.pattern);
        draw(lock.lockView, 0, 1, 2);
        // Three dots leave the prompt at draw_pattern with no refusal shown.
        assertEquals(app.getString(R.string.draw_pattern), status(lock));
        draw(lock.lockView, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.redraw_correct_pattern), status(lock));
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(lock.lockView, 0, 1, 2, 5);
        assertExtendPageOpened(lock);
    }

    @Test
    public void backOnTheLockGoesToTheLauncher() {
        LockScreenActivity lock = lock(R.string.pin);
        // Back delivered to the overlay itself sends the user to the home launcher and finishes
        // the lock.
        lock.lockView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }

    /** Back reaching the activity's own window ends it, and the overlay goes with it. */
    @Test
    public void backOnTheActivityWindowRemovesTheOverlay() {
        LockScreenActivity lock = lock(R.string.pin);
        assertTrue(lock.lockView.isAttachedToWindow());
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(lock.isFinishing());
        // The overlay goes only as the activity is torn down, and only after another 50 ms pass.
        controller.pause().stop().destroy();
        pass(50);
        assertFalse(lock.lockView.isAttachedToWindow());
    }
}
