/*
 * Runs ExtendedTimeActivity for the seeded game package and checks both the rows it saves and
 * where it leaves the user. open builds the screen with the packageName extra and runs its full
 * setup. The first test takes each screen through pause, stop and destroy before opening the next,
 * so every choice is made on a fresh screen. Saved extensions are read back by package and day
 * through the dao. UsageData writes extension rows directly to build up the page's total.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.click;
import static com.lorronia.screentime.Screens.inDialog;
import static com.lorronia.screentime.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.UsageData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;

/** Job 14: more time for a limited app, saved as one ExtendedTimeEntity row per choice. */
public class ExtendedTimeActivityTest extends AppTest {

    private static final String GAME = "com.example.game";

    @Before
    public void seed() {
        UsageData.seedApps(GAME);
    }

    private ActivityController<ExtendedTimeActivity> open() {
        Intent intent = new Intent(app, ExtendedTimeActivity.class).putExtra("packageName", GAME);
        return Robolectric.buildActivity(ExtendedTimeActivity.class, intent).setup();
    }

    @Test
    public void eachChoiceSavesOneRowAndClosesWithoutGoingHome() {
        int[] choices = {R.string.remind_me_after_15_minutes, R.string.remind_me_after_1_hours, R.string.ignore_for_today};
        // Each pass opens the page, taps llExtendedTime to bring up the options, and picks one by
        // its text.
        for (int choice : choices) {
            ActivityController<ExtendedTimeActivity> screen = open();
            click(screen.get().findViewById(R.id.llExtendedTime));
            click(inDialog(app.getString(choice)));
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
        }
        // Rows come back in the order they were saved: 15 minutes and one hour in milliseconds,
        // then 1 for ignoring for today.
        assertEquals(Arrays.asList(TimeUnit.MINUTES.toMillis(15), TimeUnit.HOURS.toMillis(1), 1L),
                dao().getExtendedTimeByPackageName(GAME, DateUtils.getToday()));
        // Making a choice finishes the page without starting the launcher, unlike leaving it in
        // the next test.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The page shows the limit plus today's extensions; leaving it without a choice goes to the launcher. */
    @Test
    public void showsLimitPlusTodaysExtensionsAndLeavingWithoutChoiceGoesHome() {
        UsageData d = new UsageData(dao());
        d.extension(GAME, TimeUnit.HOURS.toMillis(1));
        // Moving the helper's day back one day makes the second hour yesterday's. Only the first
        // hour counts toward the shown 1 hour 30 minutes.
        d.day = new Date(d.day.getTime() - TimeUnit.DAYS.toMillis(1));
        d.extension(GAME, TimeUnit.HOURS.toMillis(1));
        ActivityController<ExtendedTimeActivity> screen = open();
        assertEquals("01 hour 30 minutes", text(screen.get(), R.id.tvTime));
        // Stopping the page with no choice made starts the home launcher and finishes the page.
        screen.pause().stop();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.get().isFinishing());
    }
}
