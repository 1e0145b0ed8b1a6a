/*
 * Builds HomeActivity under Robolectric against database rows from UsageData and, in one test, a
 * changed Build.MANUFACTURER. It then reads the drawer's counts, answers the exit dialog through
 * answerDialog and follows the auto-start prompt. Dialogs are found as the latest one shown, so
 * each check reads the dialog that the step just before it opened.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.answerDialog;
import static com.lorronia.screentime.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Build;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.UsageData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/** The home screen: the drawer's today summary (job 1), the exit dialog and the auto-start prompt (job 27). */
public class HomeActivityTest extends AppTest {

    private static final String MAIL = "com.example.mail";
    private static final long MINUTE = UsageData.MIN;

    @Rule
    public final TestRule room = UsageData.roomOnMainThread();

    /** Only today's rows count; a screen-on period still running counts up to now. */
    @Test
    public void openingTheDrawerShowsTodaysCountsFromTheDatabase() {
        UsageData d = new UsageData(dao());
        long now = System.currentTimeMillis();
        // Today's mail sessions last 30 and 60 minutes, which gives 01:30 of usage and 2 pickups.
        d.session(MAIL, MINUTE, 31 * MINUTE);
        d.session(MAIL, MINUTE, 61 * MINUTE);
        d.notification(MAIL, 0);
        d.notification(MAIL, 0);
        d.notification(MAIL, 0);
        // Screen-on time is 45 minutes from now-100 to now-55, plus 10 minutes from the period
        // still open since now-10 (end 0), making 00:55.
        d.screenOn(now - 100 * MINUTE, now - 55 * MINUTE);
        d.screenOn(now - 10 * MINUTE, 0);
        // Rows added after moving the day back one day are yesterday's and must leave every count
        // unchanged.
        d.day = new Date(d.day.getTime() - 24 * 60 * MINUTE);
        d.session(MAIL, MINUTE, 301 * MINUTE);
        d.notification(MAIL, 0);
        d.screenOn(now - 600 * MINUTE, 0);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The toggle's animated open moves only on drawn frames, which the test host doesn't draw.
        ((DrawerLayout) home.findViewById(R.id.dlSideMenu)).openDrawer(GravityCompat.START, false);
        idle();

        assertEquals("01:30", text(home, R.id.tvUsageTimeCount));
        assertEquals("2", text(home, R.id.tvPickupCount));
        assertEquals("3", text(home, R.id.tvNotificationCount));
        assertEquals("00:55", text(home, R.id.tvScreenCount));
    }

    @Test
    public void backAsksBeforeLeavingAndOnlyYesCloses() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        // answerDialog returns the message of the dialog it answered, and No keeps the screen
        // open.
        assertEquals(home.getString(R.string.exit_app_msg), answerDialog(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void makerPhonesAreAskedForAutoStartOnceAndAllowOpensTheMakersScreen() {
        // Setting MANUFACTURER and registering that maker's auto-start screen makes the prompt
        // show during setup.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        while (shadowOf(home).getNextStartedActivity() != null) ;
        prompt.findViewById(R.id.llAllowButtonClick).performClick();
        assertFalse(prompt.isShowing());
        // Allow dismisses the prompt and starts the maker's auto-start component.
        assertEquals(autoStart, shadowOf(home).getNextStartedActivity().getComponent());

        Robolectric.buildActivity(HomeActivity.class).setup();
        // A second home screen shows no new prompt, so the question is asked only once.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }
}
