/*
 * Robolectric tests that drive Settings, LockTypeActivity and SecurityQuestionsActivity through
 * the shared Screens helpers, then read back the stored preferences and the password switch. Each
 * screen is reached with next(), taken from the activity the previous screen started. returnTo()
 * pairs each closing screen with the one that opened it, so the calls must follow the order in
 * which the app opens and closes screens. setLock seeds an already enabled lock, so the off path
 * starts with the switch on. newLockFromSettings opens a fresh setup with nothing stored.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.click;
import static com.lorronia.screentime.Screens.draw;
import static com.lorronia.screentime.Screens.drawer;
import static com.lorronia.screentime.Screens.home;
import static com.lorronia.screentime.Screens.next;
import static com.lorronia.screentime.Screens.pickQuestion;
import static com.lorronia.screentime.Screens.pin;
import static com.lorronia.screentime.Screens.returnTo;
import static com.lorronia.screentime.Screens.text;
import static com.lorronia.screentime.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Switch;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.util.AppConstants;

/** Jobs 15 and 16: turning the password on (setting a lock) and off (proving it) from Settings. */
public class PasswordTest extends AppTest {

    /** Job 15: from the drawer's Settings, a pattern drawn twice and a question make the password on. */
    @Test
    public void passwordSwitchSetsPatternAndQuestion() {
        // All permissions are held before home() opens the home screen, as launchHome in
        // RemoveAdsTest does.
        grant(true, true, true);
        HomeActivity home = home();
        drawer(home, R.id.ivSettings);
        SettingsActivity settings = next(home, SettingsActivity.class);

        click(settings, R.id.swUsagePassword);
        LockTypeActivity lock = next(settings, LockTypeActivity.class);
        // The same four dots are drawn twice. The first draw sets the pattern and the second
        // confirms it, and only the confirm opens the question screen.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        SecurityQuestionsActivity questions = next(lock, SecurityQuestionsActivity.class);
        pickQuestion(questions, 0);
        // The answer is typed with surrounding spaces; the stored "Rex" shows it is trimmed before
        // saving.
        type(questions, R.id.edtAnswer, " Rex ");
        click(questions, R.id.tvOk);
        // Screens close in reverse order: the questions return to the lock screen, then the lock
        // screen returns to Settings. Only after both does the switch read as checked.
        returnTo(lock, questions);
        returnTo(settings, lock);

        assertEquals("Pattern", pref().getValue("LOCK_TYPE", ""));
        // Dot indexes 0, 1, 2 and 5 are stored dash-joined in brackets as "[0-1-2-5]"; setLock
        // seeds stored patterns in the same form.
        assertEquals("[0-1-2-5]", pref().getValue("PATTERN", ""));
        // The stored question is the text of the first listed question, que1, not its position.
        assertEquals(settings.getString(R.string.que1), pref().getValue("SECURITY_QUESTION", ""));
        assertEquals("Rex", pref().getValue("SECURITY_ANSWER", ""));
        assertTrue(pref().getValue("IS_PASSWORD_ENABLE", false));
        // Setup turns on both IS_PASSWORD_ENABLE and IS_LOCK_ENABLE.
        assertTrue(pref().getValue("IS_LOCK_ENABLE", false));
        assertTrue(((Switch) settings.findViewById(R.id.swUsagePassword)).isChecked());
    }

    /** Job 16: turning the switch off asks for the current pattern; the right one turns the password off. */
    @Test
    public void passwordSwitchOffAfterTheCurrentPattern() {
        // A stored pattern with the password already on makes the switch start checked, so the
        // click below means turning it off.
        setLock("Pattern", "PATTERN", "[0-4-8-5]");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.swUsagePassword);
        LockTypeActivity lock = next(settings, LockTypeActivity.class);
        // In this mode one draw of the stored pattern is enough, unlike setup, which needs two
        // matching draws.
        draw(lock, 0, 4, 8, 5);
        returnTo(settings, lock);

        assertFalse(pref().getValue("IS_PASSWORD_ENABLE", true));
        assertFalse(((Switch) settings.findViewById(R.id.swUsagePassword)).isChecked());
    }

    /** A wrong PIN is refused and leaving keeps the password on; the right PIN then turns it off. */
    @Test
    public void wrongPinOrBackLeavesThePasswordOn() {
        setLock("PIN", "PIN", "1234");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The Switch is held so its checked state can be read again after each lock screen closes.
        Switch password = settings.findViewById(R.id.swUsagePassword);
        password.performClick();
        LockTypeActivity lock = next(settings, LockTypeActivity.class);
        pin(lock, "4321");
        // A wrong PIN only shows the toast; the lock screen stays open for another try.
        assertEquals(lock.getString(R.string.enter_correct_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        // Backing out without the right PIN must leave both the switch and IS_PASSWORD_ENABLE on.
        lock.onBackPressed();
        returnTo(settings, lock);
        assertTrue(password.isChecked());
        assertTrue(pref().getValue("IS_PASSWORD_ENABLE", false));

        password.performClick();
        lock = next(settings, LockTypeActivity.class);
        pin(lock, "1234");
        returnTo(settings, lock);
        assertFalse(pref().getValue("IS_PASSWORD_ENABLE", true));
        // Turning the password off clears only the enable flag; the stored PIN stays.
        assertEquals("1234", pref().getValue("PIN", ""));
    }

    /** Verify mode proves the stored PIN: another PIN typed twice is refused and does not replace it. */
    @Test
    public void verifyModeTakesOnlyTheStoredPin() {
        setLock("PIN", "PIN", "1234");
        // isClosePasswordKey opens LockTypeActivity straight into verify mode, with no Settings in
        // front. Each PIN is then compared with the stored one instead of being taken as a new PIN
        // to confirm.
        Intent intent = new Intent(app, LockTypeActivity.class).putExtra(AppConstants.isClosePasswordKey, true);
        LockTypeActivity lock = Robolectric.buildActivity(LockTypeActivity.class, intent).setup().get();
        // In setup, 5678 typed twice would confirm a new PIN. Here each entry is checked against
        // 1234 and refused.
        pin(lock, "5678");
        pin(lock, "5678");
        assertEquals(lock.getString(R.string.enter_correct_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        assertEquals("1234", pref().getValue("PIN", ""));
        pin(lock, "1234");
        assertTrue(lock.isFinishing());
        // Success finishes the screen with RESULT_OK and the boolean extra "result" set to true.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(shadowOf(lock).getResultIntent().getBooleanExtra("result", false));
    }

    /** A new pattern needs at least four dots, then the same drawing again; otherwise nothing goes on. */
    @Test
    public void newPatternNeedsFourDotsDrawnTheSameTwice() {
        LockTypeActivity lock = newLockFromSettings();
        // Three dots fall short of the four-dot minimum: a toast shows and the prompt stays at the
        // first draw.
        draw(lock, 0, 1, 2);
        assertEquals(lock.getString(R.string.draw_pattern_with_four_dots), ShadowToast.getTextOfLatestToast());
        assertEquals(lock.getString(R.string.draw_pattern), text(lock, R.id.tvLockMsg));
        draw(lock, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.redraw_your_pattern), text(lock, R.id.tvLockMsg));
        // The second draw ends on dot 4 instead of 5, so it is refused. No question screen starts
        // and PATTERN stays empty.
        draw(lock, 0, 1, 2, 4);
        assertEquals(lock.getString(R.string.redraw_correct_pattern), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertEquals("", pref().getValue("PATTERN", ""));
    }

    /**
     * OK waits for four digits; a second PIN that differs is refused with a centred toast while the
     * first is kept, so typing the first again goes on to the question.
     */
    @Test
    public void newPinMustBeTypedTheSameTwice() {
        LockTypeActivity lock = newLockFromSettings();
        // rbPin switches the lock screen from pattern entry to PIN entry.
        click(lock, R.id.rbPin);
        pin(lock, "123");
        // After three digits the prompt still asks for the PIN. The fourth digit and OK complete
        // 1234 and move the prompt to re-entry.
        assertEquals(lock.getString(R.string.enter_pin), text(lock, R.id.tvLockMsg));
        click(lock, R.id.tv4);
        click(lock, R.id.tvOk);
        assertEquals(lock.getString(R.string.reenter_password), text(lock, R.id.tvLockMsg));
        // 1243 swaps the last two digits of 1234 and is refused. The first PIN is kept, so typing
        // 1234 afterwards goes through.
        pin(lock, "1243");
        assertEquals(lock.getString(R.string.enter_correct_pin), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertNull(shadowOf(lock).getNextStartedActivity());
        pin(lock, "1234");
        next(lock, SecurityQuestionsActivity.class);
    }

    /**
     * Leaving the question unset saves no lock and leaves the password off; so does leaving lock
     * setup when a question is already stored.
     */
    @Test
    public void noQuestionOrNoLockLeavesThePasswordOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.swUsagePassword);
        LockTypeActivity lock = next(settings, LockTypeActivity.class);
        click(lock, R.id.rbPin);
        pin(lock, "1234");
        pin(lock, "1234");
        SecurityQuestionsActivity questions = next(lock, SecurityQuestionsActivity.class);
        // Backing out of the question screen and then the lock screen leaves before any question
        // is saved, so the PIN typed above is never stored as a lock.
        questions.onBackPressed();
        returnTo(lock, questions);
        lock.onBackPressed();
        returnTo(settings, lock);

        assertEquals("", pref().getValue("LOCK_TYPE", ""));
        assertFalse(pref().getValue("IS_PASSWORD_ENABLE", true));
        assertFalse(((Switch) settings.findViewById(R.id.swUsagePassword)).isChecked());

        // A stored question with no lock type is not enough: backing out of lock setup still
        // leaves both flags and the switch off.
        pref().setValue("SECURITY_QUESTION", "Q");
        click(settings, R.id.swUsagePassword);
        lock = next(settings, LockTypeActivity.class);
        lock.onBackPressed();
        returnTo(settings, lock);
        assertEquals("", pref().getValue("LOCK_TYPE", ""));
        assertFalse(pref().getValue("IS_PASSWORD_ENABLE", true));
        assertFalse(pref().getValue("IS_LOCK_ENABLE", false));
        assertFalse(((Switch) settings.findViewById(R.id.swUsagePassword)).isChecked());
    }

    /**
     * Settings opens with nothing stored, so the switch click starts a new lock setup rather than
     * the off check.
     */
    private LockTypeActivity newLockFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.swUsagePassword);
        return next(settings, LockTypeActivity.class);
    }

    /**
     * Seeds a complete enabled lock: the lock type, its value under key (PATTERN or PIN), a
     * question, an answer and IS_PASSWORD_ENABLE true. IS_LOCK_ENABLE is left unset.
     */
    private void setLock(String type, String key, String value) {
        pref().setValue("LOCK_TYPE", type);
        pref().setValue(key, value);
        pref().setValue("SECURITY_QUESTION", "Q");
        pref().setValue("SECURITY_ANSWER", "A");
        pref().setValue("IS_PASSWORD_ENABLE", true);
    }
}
