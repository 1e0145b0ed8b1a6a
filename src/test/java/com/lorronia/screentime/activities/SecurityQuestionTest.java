/*
 * Robolectric tests of the security question screen, reached either from the Settings question row
 * or through the lock screen's Forgot link. The @Before method stores PIN 1234 with question
 * "Favourite colour?" and answer "Blue" and opens Settings, so every test starts with the password
 * on. Each test walks the screens in opening order with next(), then checks the stored question,
 * answer and PIN. forgotWhileTurningOff reaches Forgot through the password switch.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.click;
import static com.lorronia.screentime.Screens.error;
import static com.lorronia.screentime.Screens.next;
import static com.lorronia.screentime.Screens.pickQuestion;
import static com.lorronia.screentime.Screens.pin;
import static com.lorronia.screentime.Screens.returnTo;
import static com.lorronia.screentime.Screens.text;
import static com.lorronia.screentime.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 17: setting and changing the security question, and the "Forgot" way back to a new lock. */
public class SecurityQuestionTest extends AppTest {

    /**
     * Settings opened over the seeded lock; every test starts its chain of screens from it.
     */
    private SettingsActivity settings;

    @Before
    public void pinLockWithQuestion() {
        pref().setValue("LOCK_TYPE", "PIN");
        pref().setValue("PIN", "1234");
        pref().setValue("SECURITY_QUESTION", "Favourite colour?");
        pref().setValue("SECURITY_ANSWER", "Blue");
        pref().setValue("IS_PASSWORD_ENABLE", true);
        // Settings is built after the preferences are written, so it reads the seeded lock during
        // setup.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Job 17: the question row asks for the current PIN, then a new question and answer are saved. */
    @Test
    public void questionRowChangesTheQuestionAfterTheLock() {
        click(settings, R.id.llSecurityQuestion);
        LockTypeActivity lock = next(settings, LockTypeActivity.class);
        // Opened from the question row, the lock screen shows the security_question title.
        assertEquals(lock.getString(R.string.security_question), text(lock, R.id.tvToolbarTitle));
        // Entering the stored PIN once is enough to open the question screen.
        pin(lock, "1234");
        SecurityQuestionsActivity questions = next(lock, SecurityQuestionsActivity.class);
        pickQuestion(questions, 1);
        type(questions, R.id.edtAnswer, "Paris");
        click(questions, R.id.tvOk);
        returnTo(lock, questions);

        assertTrue(lock.isFinishing());
        // Position 1 in the list is saved as the text of que2.
        assertEquals(lock.getString(R.string.que2), pref().getValue("SECURITY_QUESTION", ""));
        assertEquals("Paris", pref().getValue("SECURITY_ANSWER", ""));
    }

    /** "Forgot" while turning the password off: the right answer opens lock setup and a new PIN is saved. */
    @Test
    public void forgotWithTheRightAnswerSetsANewLock() {
        SecurityQuestionsActivity questions = forgotWhileTurningOff();
        // In Forgot mode the stored question is shown as text rather than picked from the list.
        assertEquals("Favourite colour?", text(questions, R.id.tvSelectedQuestion));
        type(questions, R.id.edtAnswer, "Blue");
        click(questions, R.id.tvOk);
        LockTypeActivity lock = next(questions, LockTypeActivity.class);
        // The new lock screen runs in setup mode, so 5678 is typed twice. It replaces the PIN, and
        // the lock type stays PIN.
        pin(lock, "5678");
        pin(lock, "5678");

        assertTrue(lock.isFinishing());
        assertEquals("5678", pref().getValue("PIN", ""));
        assertEquals("PIN", pref().getValue("LOCK_TYPE", ""));
    }

    /** An empty or wrong answer (the case counts) is refused with its error and opens nothing. */
    @Test
    public void forgotRefusesAnEmptyOrWrongAnswer() {
        SecurityQuestionsActivity questions = forgotWhileTurningOff();
        // OK with an empty answer puts answer_err on the answer field.
        click(questions, R.id.tvOk);
        assertEquals(questions.getString(R.string.answer_err), error(questions, R.id.edtAnswer));
        // Lower-case "blue" differs from the stored "Blue" and is refused with
        // correct_security_ans.
        type(questions, R.id.edtAnswer, "blue");
        click(questions, R.id.tvOk);
        assertEquals(questions.getString(R.string.correct_security_ans), error(questions, R.id.edtAnswer));
        // Neither refusal opens lock setup or changes the PIN.
        assertNull(shadowOf(questions).getNextStartedActivity());
        assertEquals("1234", pref().getValue("PIN", ""));
    }

    /** "Forgot" from the question row: after the new lock the app goes back to Settings. */
    @Test
    public void forgotFromTheQuestionRowReturnsToSettings() {
        click(settings, R.id.llSecurityQuestion);
        LockTypeActivity change = next(settings, LockTypeActivity.class);
        click(change, R.id.tvForget);
        SecurityQuestionsActivity questions = next(change, SecurityQuestionsActivity.class);
        type(questions, R.id.edtAnswer, "Blue");
        click(questions, R.id.tvOk);
        LockTypeActivity lock = next(questions, LockTypeActivity.class);
        pin(lock, "2468");
        pin(lock, "2468");
        // When the new lock closes, the question screen starts Settings with
        // FLAG_ACTIVITY_CLEAR_TOP, which brings back the existing Settings and finishes the
        // screens above it.
        returnTo(questions, lock);

        assertEquals("2468", pref().getValue("PIN", ""));
        Intent back = shadowOf(questions).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * With no lock the row opens the questions at once. No question, "Other" without its text, or no
     * answer is refused with a field error; "Other" with text and an answer saves the typed question,
     * also after another question was picked in between.
     */
    @Test
    public void newQuestionNeedsAQuestionAndAnAnswer() {
        // An empty LOCK_TYPE makes the row skip the lock check and open the questions directly.
        pref().setValue("LOCK_TYPE", "");
        click(settings, R.id.llSecurityQuestion);
        SecurityQuestionsActivity questions = next(settings, SecurityQuestionsActivity.class);
        click(questions, R.id.tvOk);
        // With no question picked, the error goes on the spinner, not on the answer.
        assertEquals(questions.getString(R.string.select_security_question), error(questions, R.id.spSecType));
        // Position 6 is "Other", which shows edtOther for a typed question.
        pickQuestion(questions, 6);
        assertEquals(View.VISIBLE, questions.findViewById(R.id.edtOther).getVisibility());
        type(questions, R.id.edtAnswer, "Rome");
        click(questions, R.id.tvOk);
        // "Other" with an empty edtOther is refused on the spinner even though an answer is filled
        // in.
        assertEquals(questions.getString(R.string.type_security_question), error(questions, R.id.spSecType));
        type(questions, R.id.edtOther, " Where was I born? ");
        // The answer is cleared after the question is typed, to show that the answer is checked on
        // its own.
        type(questions, R.id.edtAnswer, "");
        click(questions, R.id.tvOk);
        assertEquals(questions.getString(R.string.answer_err), error(questions, R.id.edtAnswer));
        // None of the refusals saved anything: the seeded question is still stored.
        assertEquals("Favourite colour?", pref().getValue("SECURITY_QUESTION", ""));

        // Going to a listed question and back to "Other" keeps the typed question.
        pickQuestion(questions, 1);
        pickQuestion(questions, 6);
        type(questions, R.id.edtAnswer, "Rome");
        click(questions, R.id.tvOk);
        assertTrue(questions.isFinishing());
        // The typed question is saved without its surrounding spaces.
        assertEquals("Where was I born?", pref().getValue("SECURITY_QUESTION", ""));
        assertEquals("Rome", pref().getValue("SECURITY_ANSWER", ""));
    }

    /** Opens the password-off check and taps "Forgot". */
    private SecurityQuestionsActivity forgotWhileTurningOff() {
        // The switch starts checked from the seeded lock, so this click opens the check for
        // turning the password off.
        click(settings, R.id.swUsagePassword);
        LockTypeActivity lock = next(settings, LockTypeActivity.class);
        click(lock, R.id.tvForget);
        return next(lock, SecurityQuestionsActivity.class);
    }
}
