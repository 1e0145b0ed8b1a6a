/*
 * Drives AppDetailActivity under Robolectric against usage rows that UsageData writes to the
 * database, then checks the title, the total and the chart bars. Both open helpers build the
 * intent an app row sends. It carries the mail package as packageName, a drawerClick that picks
 * the measure and a ScreenType that picks the period. Full setup runs before the assertions read
 * the views, so the rows must be seeded before open is called.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.bar;
import static com.lorronia.screentime.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.UsageData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class AppDetailActivityTest extends AppTest {

    private static final String MAIL = "com.example.mail";

    /**
     * Wraps every test here, and the database the screen reads during setup is used under this
     * rule.
     */
    @Rule
    public final TestRule room = UsageData.roomOnMainThread();

    /** Opened as an app row of the usage lists opens it: the package, "1" usage time, the period. */
    private Activity open(String screenType) {
        return open("1", screenType);
    }

    /** drawerClick: "1" usage time, "2" pickups, "3" notifications. */
    private Activity open(String drawerClick, String screenType) {
        Intent intent = new Intent(app, AppDetailActivity.class).putExtra("packageName", MAIL)
                .putExtra("drawerClick", drawerClick).putExtra("ScreenType", screenType);
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailChartsOnlyThatAppsUsageByHourAndDay() {
        UsageData d = new UsageData(dao());
        int others = d.group("Others");
        d.app(MAIL, "Mail", others);
        d.app("com.example.chat", "Chat", others);
        d.session(MAIL, d.at(9, 10, 0), d.at(9, 20, 0));
        d.session("com.example.chat", d.at(9, 25, 0), d.at(9, 40, 0));
        d.session(MAIL, d.at(9, 45, 0), d.at(10, 5, 0));

        Activity today = open("1");
        assertEquals("Mail", text(today, R.id.tvToolbarTitle));
        // Only the mail sessions count: 10 minutes from 9:10 and 20 from 9:45 make 30. The chat
        // session between them is left out.
        assertEquals("30 minutes", text(today, R.id.tvTotalMins));
        // 15 minutes of the 9:45 session belong to hour 9; its last 5, found by the query on the
        // app's end times, to hour 10.
        assertEquals(25f, bar(today.getWindow().getDecorView(), 9).getY(), 0f);
        assertEquals(5f, bar(today.getWindow().getDecorView(), 10).getY(), 0f);

        // Period "2" charts by weekday. Today's bar sits at index DAY_OF_WEEK minus one, so Sunday
        // is 0, and it holds all 30 minutes.
        Activity week = open("2");
        assertEquals("30 minutes", text(week, R.id.tvTotalMins));
        assertEquals(30f, bar(week.getWindow().getDecorView(), Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1).getY(), 0f);
    }

    /** The day's busiest pickup hour is named on the 12-hour clock: noon reads 12 pm. */
    @Test
    public void busiestPickupHourAtNoonReadsTwelvePm() {
        UsageData d = new UsageData(dao());
        d.app(MAIL, "Mail", d.group("Others"));
        d.session(MAIL, d.at(9, 0, 0), d.at(9, 5, 0));
        d.session(MAIL, d.at(12, 5, 0), d.at(12, 10, 0));
        d.session(MAIL, d.at(12, 20, 0), d.at(12, 25, 0));

        // Measure "2" is pickups and period "1" is today. Hour 9 has one session and hour 12 has
        // two, so hour 12 wins with a count of 2.
        Activity pickups = open("2", "1");
        assertEquals("2 at 12 " + app.getString(R.string.pm), text(pickups, R.id.tvMostValue));
    }
}
