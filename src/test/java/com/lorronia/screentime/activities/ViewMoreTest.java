/*
 * Seeds a one-app Social group and a five-app Others group whose usage grows with each app's
 * number. Then, for the usage time, pickup and notification sections, it opens today's tab, taps
 * View more under Others and follows the launched screen through to an app's detail. One loop
 * indexed by s covers all three sections, and the screen class is read from the started intent.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.click;
import static com.lorronia.screentime.Screens.describe;
import static com.lorronia.screentime.Screens.home;
import static com.lorronia.screentime.Screens.section;
import static com.lorronia.screentime.Screens.started;
import static com.lorronia.screentime.Screens.tab;
import static com.lorronia.screentime.Screens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.fragments.NotificationTodayFragment;
import com.lorronia.screentime.fragments.PickUpTodayFragment;
import com.lorronia.screentime.fragments.ScreenTimeTodayFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/** "View more" under a group of more than four apps, for usage time, pickups and notifications. */
public class ViewMoreTest extends AppTest {

    @Rule
    public final TestRule room = UsageData.roomOnMainThread();

    /** Tall enough for all five rows of the list. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void viewMoreRanksTheWholeGroupAndOpensAnApp() throws Exception {
        UsageData d = new UsageData(dao());
        int social = d.group("Social"), others = d.group("Others");
        // Chat is recorded first, so Social is the first group and Others the second.
        d.app("com.example.chat", "Chat", social);
        // Chat gets one one-minute session and one notification, so once its group is chosen it
        // shows 01 minute or 1.
        d.session("com.example.chat", d.at(7, 0, 0), d.at(7, 1, 0));
        d.notification("com.example.chat", d.at(7, 0, 0));
        // App i has i one-minute sessions and i notifications.
        for (int i = 1; i <= 5; i++) {
            d.app("com.example.app" + i, "App " + i, others);
            for (int k = 0; k < i; k++) {
                // Session k of App i runs in hour 8 + k from minute 2i to 2i + 1, so no two
                // overlap: App 3 gets 8:06-8:07, 9:06-9:07 and 10:06-10:07, which makes three
                // minutes and three pickups.
                d.session("com.example.app" + i, d.at(8 + k, i * 2, 0), d.at(8 + k, i * 2 + 1, 0));
                d.notification("com.example.app" + i, d.at(8 + k, i * 2, 0));
            }
        }
        // The section strings are the drawer values and come back as drawerClick in the detail
        // intent.
        String[] sections = {"1", "2", "3"};
        List<Class<? extends Fragment>> todayTabs = List.of(ScreenTimeTodayFragment.class, PickUpTodayFragment.class, NotificationTodayFragment.class);
        String[] screens = {"ViewMoreScreenTimeActivity", "ViewMorePickUpActivity", "ViewMoreNotificationActivity"};
        // Busiest first, with the singular for one minute.
        String minutes = "App 5|05 minutes|App 4|04 minutes|App 3|03 minutes|App 2|02 minutes|App 1|01 minute";
        String counts = "App 5|5|App 4|4|App 3|3|App 2|2|App 1|1";
        HomeActivity home = home();
        for (int s = 0; s < 3; s++) {
            Fragment today = tab(section(home, sections[s]), 0, todayTabs.get(s));
            ViewGroup groups = today.getView().findViewById(R.id.llToday);
            // Child 1 of llToday is the Others group, whose five apps give it the View more link.
            groups.getChildAt(1).findViewById(R.id.tvViewMore).performClick();
            Intent viewMore = started();
            assertEquals(screens[s] + " ScreenType=1 ViewMoreSelect=1", describe(viewMore));

            // The class comes from the started intent, so one loop builds each of the three
            // screens.
            Activity screen = Robolectric.buildActivity(Class.forName(viewMore.getComponent().getClassName())
                    .asSubclass(Activity.class), viewMore).setup().get();
            assertEquals("Social|Others", texts(screen.findViewById(R.id.llCategory)));
            RecyclerView list = screen.findViewById(R.id.rvAppList);
            // Only the usage time section lists minutes; the other two list counts.
            assertEquals(s == 0 ? minutes : counts, texts(list));

            // The first group from the strip, and its app's detail for today.
            click(((ViewGroup) screen.findViewById(R.id.llCategory)).getChildAt(0).findViewById(R.id.tvCategory));
            assertEquals("Chat|" + (s == 0 ? "01 minute" : "1"), texts(list));
            list.getChildAt(0).performClick();
            // drawerClick carries the section the list was opened from.
            assertEquals("AppDetailActivity ScreenType=1 drawerClick=" + sections[s] + " packageName=com.example.chat", describe(started()));
        }
    }
}
