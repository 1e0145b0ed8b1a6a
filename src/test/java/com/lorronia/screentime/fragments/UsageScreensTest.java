/*
 * Seeds three apps in two groups with sessions, notifications and screen wakes on one day, then
 * opens each dashboard section and checks its Today, Week and Month tabs. Every tab reads the same
 * day, so the week and month tabs show the day's totals in today's slot while the today tab splits
 * them by hour. The checks cover the summary texts, the stacked bar values at a slot, the grouped
 * app lists and the detail intent from tapping the first app. The last test moves the seeded day
 * out of range to reach the no-data row.
 */
package com.lorronia.screentime.fragments;

import static com.lorronia.screentime.Screens.bar;
import static com.lorronia.screentime.Screens.describe;
import static com.lorronia.screentime.Screens.home;
import static com.lorronia.screentime.Screens.section;
import static com.lorronia.screentime.Screens.started;
import static com.lorronia.screentime.Screens.tab;
import static com.lorronia.screentime.Screens.text;
import static com.lorronia.screentime.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.activities.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import app.util.DateUtils;

/** The dashboard's four sections (drawer "1".."4"), each with its Today, Week and Month tab. */
public class UsageScreensTest extends AppTest {

    private static final String MAIL = "com.example.mail", NEWS = "com.example.news", CHAT = "com.example.chat";

    /**
     * Tab fragments per section, indexed first by the section number minus 1 and then by tab: 0
     * today, 1 week, 2 month; an array of a generic type needs the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private static final List<Class<? extends Fragment>>[] TABS = new List[]{
            List.of(ScreenTimeTodayFragment.class, ScreenTimeWeeklyFragment.class, ScreenTimeMonthlyFragment.class),
            List.of(PickUpTodayFragment.class, PickUpWeeklyFragment.class, PickUpMonthlyFragment.class),
            List.of(NotificationTodayFragment.class, NotificationWeeklyFragment.class, NotificationMonthlyFragment.class),
            List.of(ScreenOnTodayFragment.class, ScreenOnWeeklyFragment.class, ScreenOnMonthlyFragment.class)};

    @Rule
    public final TestRule room = UsageData.roomOnMainThread();

    /**
     * Read once per test instance, and slot() takes today's weekday and day of month from it.
     */
    private final Calendar now = Calendar.getInstance();

    /** Two groups; Mail and News in Others, Chat in Social; rows on d.day. */
    private void seed(UsageData d) {
        // Totals from these rows: Mail has 10 + 20 = 30 minutes, News 5 and Chat 20, so Others has
        // 35 and all apps 55; there are four sessions, 3 notifications for Mail and 1 for Chat,
        // and two wakes of 10 and 15 minutes.
        int others = d.group("Others"), social = d.group("Social");
        d.app(MAIL, "Mail", others);
        d.app(NEWS, "News", others);
        d.app(CHAT, "Chat", social);
        d.session(MAIL, d.at(9, 10, 0), d.at(9, 20, 0));
        d.session(MAIL, d.at(9, 30, 0), d.at(9, 50, 0));
        d.session(NEWS, d.at(11, 0, 30), d.at(11, 5, 30));
        d.session(CHAT, d.at(10, 15, 0), d.at(10, 35, 0));
        d.notification(MAIL, d.at(9, 15, 0));
        d.notification(MAIL, d.at(9, 40, 0));
        d.notification(MAIL, d.at(10, 5, 0));
        d.notification(CHAT, d.at(10, 20, 0));
        d.screenOn(d.at(8, 0, 30), d.at(8, 10, 30));
        d.screenOn(d.at(12, 30, 0), d.at(12, 45, 0));
    }

    private HomeActivity open(String section) {
        seed(new UsageData(dao()));
        return section(home(), section);
    }

    private View page(HomeActivity home, String section, int tab) {
        // The section string maps onto TABS, so "1" is index 0.
        return tab(home, tab, TABS[Integer.parseInt(section) - 1].get(tab)).getView();
    }

    /** The chart slot of today: its hour, weekday (Sunday first) or day of the month. */
    private int slot(int tab, int hour) {
        // For example, on a Tuesday the week slot is 3 - 1 = 2, and on the 15th the month slot is
        // 14.
        return tab == 0 ? hour : tab == 1 ? now.get(Calendar.DAY_OF_WEEK) - 1 : now.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /** Taps the first app row of the first group and describes the screen it opens. */
    private static String tapFirstApp(View page) {
        ((RecyclerView) page.findViewById(R.id.rvToday)).getChildAt(0).performClick();
        return describe(started());
    }

    @Test
    public void usageTimeSumsEachAppsSessionsPerGroupInEveryTab() {
        HomeActivity home = open("1");
        for (int t = 0; t < 3; t++) {
            View page = page(home, "1", t);
            // Mail's sessions of 10 and 20 minutes make 30; each group ranks its apps busiest first.
            assertEquals("55 minutes|Others|Mail|30 minutes|News|05 minutes|Social|Chat|20 minutes", texts(page));
            // Bars stack the groups (Others, Social) in minutes.
            assertArrayEquals(t == 0 ? new float[]{30, 0} : new float[]{35, 20}, bar(page, slot(t, 9)).getYVals(), 0f);
            // ScreenType is the tab index plus 1; the first row is Mail, the busiest app of the
            // first group.
            assertEquals("AppDetailActivity ScreenType=" + (t + 1) + " drawerClick=1 packageName=" + MAIL, tapFirstApp(page));
        }
        View today = page(home, "1", 0);
        // Hour 10 holds Chat's 20 minutes under Social, and hour 11 holds News' 5 minutes under
        // Others.
        assertArrayEquals(new float[]{0, 20}, bar(today, 10).getYVals(), 0f);
        assertArrayEquals(new float[]{5, 0}, bar(today, 11).getYVals(), 0f);
    }

    /** New sessions redraw each tab's chart through one chart observer; none are added per update. */
    @Test
    public void usageTimeUpdatesKeepOneChartObserverPerTab() {
        HomeActivity home = open("1");
        UsageData d = new UsageData(dao());
        for (int t = 0; t < 3; t++) {
            Fragment page = tab(home, t, TABS[0].get(t));
            // Observer count taken before any update, to compare with the count after three.
            int observers = ((LifecycleRegistry) page.getLifecycle()).getObserverCount();
            // d is shared across tabs, so by tab t there are 3(t + 1) new Chat sessions: the week
            // slot holds 20 + 60 = 80 Social minutes and the month slot 20 + 90 = 110, while
            // today's hour-13 slot holds only one 10-minute session.
            for (int hour = 13; hour < 16; hour++) {
                d.session(CHAT, d.at(hour, 0, 0), d.at(hour, 10, 0));
                // idle() after each insert lets the change reach the tab before the next one.
                idle();
            }
            assertEquals(observers, ((LifecycleRegistry) page.getLifecycle()).getObserverCount());
            // Chat (Social) gains 10 minutes per session: 30 minutes per tab on top of its 20.
            assertArrayEquals(t == 0 ? new float[]{0, 10} : new float[]{35, 20 + 30 * (t + 1)},
                    bar(page.getView(), slot(t, 13)).getYVals(), 0f);
        }
    }

    @Test
    public void pickupsCountSessionsPerHourAndDay() {
        HomeActivity home = open("2");
        // The busiest hour is 9, with Mail's two sessions; over a week or a month the busiest day
        // is today, with all 4.
        String[] most = {"2 at 9 am", "4 " + DateUtils.formatWeekdayName(now.getTimeInMillis()), "4 on " + DateUtils.formatDayMonth(now.getTimeInMillis())};
        for (int t = 0; t < 3; t++) {
            View page = page(home, "2", t);
            assertEquals(most[t], text(page, R.id.tvMostValue));
            assertEquals("4", text(page, R.id.tvTotalValue));
            // Today's hour-9 bar counts Mail's 2 pickups, and the day slot counts all 4.
            assertEquals(t == 0 ? 2f : 4f, bar(page, slot(t, 9)).getY(), 0f);
            // Pickups per app: Mail 2, News 1, Chat 1.
            assertEquals("Others|Mail|2|News|1|Social|Chat|1", texts(page.findViewById(R.id.llToday)));
            assertEquals("AppDetailActivity ScreenType=" + (t + 1) + " drawerClick=2 packageName=" + MAIL, tapFirstApp(page));
        }
    }

    @Test
    public void notificationsCountPerAppInEveryTab() {
        HomeActivity home = open("3");
        for (int t = 0; t < 3; t++) {
            View page = page(home, "3", t);
            assertEquals("4", text(page, R.id.tvMostValue));
            // Hour 10 has Mail's 10:05 and Chat's 10:20 notifications, so 2; the day slot has all
            // 4.
            assertEquals(t == 0 ? 2f : 4f, bar(page, slot(t, 10)).getY(), 0f);
            // News has no notifications and is absent from the list.
            assertEquals("Others|Mail|3|Social|Chat|1", texts(page.findViewById(R.id.llToday)));
            assertEquals("AppDetailActivity ScreenType=" + (t + 1) + " drawerClick=3 packageName=" + MAIL, tapFirstApp(page));
        }
    }

    /** A tall screen, so the list below the chart shows both rows. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void screenOnOffListsEachWakeWithItsLength() {
        HomeActivity home = open("4");
        for (int t = 0; t < 3; t++) {
            View page = page(home, "4", t);
            assertEquals("2", text(page, R.id.tvMostValue));
            // Only the 08:00:30 wake falls in hour 8; the day slot has both.
            assertEquals(t == 0 ? 1f : 2f, bar(page, slot(t, 8)).getY(), 0f);
            // Each row is start, end and length: 08:00:30 to 08:10:30 lasts 00:10:00.
            assertEquals("08:00:30|to|08:10:30|00:10:00|12:30:00|to|12:45:00|00:15:00", texts(page.findViewById(R.id.rvScreenOnOff)));
        }
    }

    /** Rows of 40 days ago fall in no tab, so each tab of each section shows the no-data row. */
    @Test
    public void periodsWithoutRowsShowTheNoDataRow() {
        UsageData d = new UsageData(dao());
        // Midnight of 40 days ago; the seeded rows are stamped on that day, outside the week and
        // the month.
        d.day = DateUtils.truncateToDay(System.currentTimeMillis() - 40 * 24 * 60 * UsageData.MIN);
        seed(d);
        HomeActivity home = home();
        for (String s : new String[]{"1", "2", "3", "4"}) {
            // Selects the section, then checks each tab; the message names the failing section and
            // tab.
            section(home, s);
            for (int t = 0; t < 3; t++) {
                assertTrue(s + "/" + t, texts(page(home, s, t)).contains(app.getString(R.string.no_data_found)));
            }
        }
    }
}
