/*
 * Starts the usage service so that its screen receiver is registered, then sends a screen-on and a
 * screen-off broadcast. After each one it checks the screen rows and the open session in the
 * database.
 */
package com.lorronia.screentime.receiver;

import static com.lorronia.screentime.services.JobFixtures.takeTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.datalayers.room.ScreenOnOffEntity;
import com.lorronia.screentime.services.PackageUsageStateService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.List;

import app.util.DateUtils;

public class ScreenOnOffReceiverTest extends AppTest {

    /** Job 32: screen on opens a ScreenOnOffEntity row and off closes it; either closes the open app session. */
    @Test
    public void screenOnAndOffBecomeRows() throws Exception {
        Date today = DateUtils.getToday();
        // An open session: its end time stays 0 until a screen broadcast closes it.
        new UsageData(dao()).session("com.example.mail", 1, System.currentTimeMillis() - 60_000L, 0);
        // The usage service registers the receiver; its poll is not needed here.
        takeTask(Robolectric.buildService(PackageUsageStateService.class).create().startCommand(0, 1).get(), "pollTimer");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // idle() lets the receiver finish before the rows are read.
        idle();
        List<ScreenOnOffEntity> rows = dao().getScreenWeekMonthData(today);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getOnTime() > 0);
        // Screen on leaves the off time at 0 until screen off fills it.
        assertEquals(0, rows.get(0).getOffTime());
        assertTrue(dao().getPickupWeekData(today).get(0).getEndTime() > 0);
        // Every screen broadcast makes sure the usage service runs.
        assertEquals(PackageUsageStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        rows = dao().getScreenWeekMonthData(today);
        // Screen off fills the same row instead of adding another.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getOffTime() >= rows.get(0).getOnTime());
    }
}
