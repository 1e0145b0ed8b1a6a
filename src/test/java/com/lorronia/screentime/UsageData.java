package com.lorronia.screentime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.lorronia.screentime.activities.HomeActivity;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageEntity;
import com.lorronia.screentime.datalayers.room.DayEntity;
import com.lorronia.screentime.datalayers.room.NotificationEntity;
import com.lorronia.screentime.datalayers.room.ScreenOnOffEntity;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.datalayers.storage.AppPref;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;

/**
 * Rows put in the database the way the app's services write them (GetAllAppService seeds groups
 * and apps, PackageUsageStateService sessions, MyNotificationListenerService notifications,
 * ScreenOnOffReceiver screen on/off), and the home screen opened the way its drawer does it.
 */
public class UsageData {

    public static final long MIN = TimeUnit.MINUTES.toMillis(1);

    public final AppUsageDao dao;
    /** The day the rows are written on, today unless a test moves it. */
    public Date day = DateUtils.getToday();

    public UsageData(AppUsageDao dao) {
        this.dao = dao;
    }

    /** Room's observed queries answer on the calling thread, so a screen shows its rows once built. */
    public static TestRule instantRoom() {
        return new ExternalResource() {
            @Override
            protected void before() {
                ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
                    @Override
                    public void executeOnDiskIO(Runnable runnable) {
                        runnable.run();
                    }

                    @Override
                    public void postToMainThread(Runnable runnable) {
                        runnable.run();
                    }

                    @Override
                    public boolean isMainThread() {
                        return true;
                    }
                });
            }

            @Override
            protected void after() {
                ArchTaskExecutor.getInstance().setDelegate(null);
            }
        };
    }

    /** The day at hh:mm:ss. */
    public long at(int hour, int minute, int second) {
        return day.getTime() + TimeUnit.HOURS.toMillis(hour) + minute * MIN + TimeUnit.SECONDS.toMillis(second);
    }

    /** A group as GetAllAppService seeds it; gives its id. */
    public int group(String name) {
        AppCategoryEntity group = new AppCategoryEntity();
        group.setCategoryName(name);
        group.setIsSysCategory(1);
        group.setIsTimeEnable(1);
        dao.insert(group);
        return dao.getCategoryId(name);
    }

    /** An installed app with GetAllAppService's defaults: no limit on, 30 min, 5 min reminder, all days. */
    public void app(String packageName, String label, int group) {
        AppUsageEntity app = new AppUsageEntity();
        app.setPackageName(packageName);
        app.setAppName(label);
        app.setTimeLimit(30 * MIN);
        app.setReminderTime(5 * MIN);
        app.setCategoryId(group);
        dao.insert(app);
        DayEntity days = new DayEntity();
        days.setPackageName(packageName);
        days.setSun(1);
        days.setMon(1);
        days.setTue(1);
        days.setWed(1);
        days.setThurs(1);
        days.setFri(1);
        days.setSat(1);
        dao.insert(days);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
    }

    /** A closed session, in the app's group. */
    public void session(String packageName, long start, long end) {
        ScreenTimeEntity session = new ScreenTimeEntity();
        session.setPackageName(packageName);
        session.setStartTime(start);
        session.setEndTime(end);
        session.setDateCreated(day);
        session.setDateUpdated(day);
        session.setCategoryId(dao.getCategoryIdByPackageName(packageName));
        dao.insert(session);
    }

    public void notification(String packageName, long time) {
        NotificationEntity notification = new NotificationEntity();
        notification.setPackageName(packageName);
        notification.setReceiveTime(time);
        notification.setDate(day);
        notification.setCategoryId(dao.getCategoryIdByPackageName(packageName));
        dao.insert(notification);
    }

    public void screenOn(long on, long off) {
        ScreenOnOffEntity row = new ScreenOnOffEntity();
        row.setDate(day);
        row.setOnTime(on);
        row.setOffTime(off);
        dao.insert(row);
    }

    /** HomeActivity as the app opens it after the first run. */
    public static HomeActivity home() {
        AppPref.getInstance(RuntimeEnvironment.getApplication()).setValue("IS_APP_INSTALL", true);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Clicks the drawer entry of section "1".."4" and waits out the drawer's closing. */
    public static HomeActivity section(HomeActivity home, String section) {
        int[] entries = {R.id.llAppUsageTime, R.id.llPickup, R.id.llNotification, R.id.llScreenOnOff};
        home.findViewById(entries[Integer.parseInt(section) - 1]).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return home;
    }

    /** Clicks tab 0..2 (Today, Week, Month) and gives that tab's fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(HomeActivity home, int index, Class<T> type) {
        TabLayout tabs = home.findViewById(R.id.tabHome);
        tabs.getTabAt(index).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        for (Fragment page : homeFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return (T) page;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Bar i of a chart in view (one per hour, weekday or day of the month). */
    public static BarEntry bar(View view, int i) {
        BarChart chart = view.findViewById(R.id.chart);
        return chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
    }

    /** A started screen as "Class extra=value ...", the extras sorted by name. */
    public static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        for (String key : new TreeSet<>(intent.getExtras().keySet())) {
            text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return text.toString();
    }

    /** The next activity the app started that the test has not looked at yet. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown texts under a view, in screen order, joined with "|". */
    public static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
