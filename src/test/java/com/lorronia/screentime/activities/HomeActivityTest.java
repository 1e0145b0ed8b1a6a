package com.lorronia.screentime.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.NotificationEntity;
import com.lorronia.screentime.datalayers.room.ScreenOnOffEntity;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import app.util.DateUtils;

/** The home screen: the drawer's today summary (job 1), the exit dialog and the auto-start prompt (job 27). */
public class HomeActivityTest extends AppTest {

    private static final long MINUTE = 60_000L;

    @After
    public void runRoomInTheBackgroundAgain() {
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** Only today's rows count; a screen-on period still running counts up to now. */
    @Test
    public void openingTheDrawerShowsTodaysCountsFromTheDatabase() {
        Ui.roomOnMainThread();
        Date today = DateUtils.getToday();
        Date yesterday = new Date(today.getTime() - 24 * 60 * MINUTE);
        long now = System.currentTimeMillis();
        session(today, 30 * MINUTE);
        session(today, 60 * MINUTE);
        session(yesterday, 300 * MINUTE);
        for (Date date : new Date[]{today, today, today, yesterday}) {
            NotificationEntity notification = new NotificationEntity();
            notification.setPackageName("com.example.mail");
            notification.setDate(date);
            dao().insert(notification);
        }
        screenOn(today, now - 100 * MINUTE, now - 55 * MINUTE);
        screenOn(today, now - 10 * MINUTE, 0);
        screenOn(yesterday, now - 600 * MINUTE, 0);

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
        assertEquals(home.getString(R.string.exit_app_msg), Screens.answerDialog(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        Screens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void makerPhonesAreAskedForAutoStartOnceAndAllowOpensTheMakersScreen() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        while (shadowOf(home).getNextStartedActivity() != null) ;
        prompt.findViewById(R.id.llAllowButtonClick).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(autoStart, shadowOf(home).getNextStartedActivity().getComponent());

        Robolectric.buildActivity(HomeActivity.class).setup();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    private void session(Date date, long length) {
        ScreenTimeEntity session = new ScreenTimeEntity();
        session.setPackageName("com.example.mail");
        session.setStartTime(MINUTE);
        session.setEndTime(MINUTE + length);
        session.setDateCreated(date);
        session.setDateUpdated(date);
        dao().insert(session);
    }

    private void screenOn(Date date, long on, long off) {
        ScreenOnOffEntity period = new ScreenOnOffEntity();
        period.setDate(date);
        period.setOnTime(on);
        period.setOffTime(off);
        dao().insert(period);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
