/*
 * Binds the listener with the SERVICE_INTERFACE intent, then delivers StatusBarNotification
 * objects through post. post also lists each one as active on the shadow, so a cancel by the
 * listener can be seen. Both tests read today's notification rows from the DAO. One checks the
 * stored package, group and post time, and that an app past its limit has its notification
 * dismissed. The other checks which notifications are filtered out before counting.
 */
package com.lorronia.screentime.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.datalayers.room.NotificationEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;

public class MyNotificationListenerServiceTest extends AppTest {

    private static final String MAIL = "com.example.mail";
    private static final String GAME = "com.example.game";

    /**
     * Incremented before use, so each posted notification in a test gets a distinct id starting at
     * 1.
     */
    private int id;

    /** The listener as the system binds it once notification access is granted. */
    private MyNotificationListenerService bindListener() {
        return Robolectric.buildService(MyNotificationListenerService.class,
                new Intent(NotificationListenerService.SERVICE_INTERFACE)).create().bind().get();
    }

    /** A notification of pkg as the system hands it to listeners; it is also listed as showing. */
    private StatusBarNotification post(MyNotificationListenerService listener, String pkg, String title, String ticker, int flags) {
        Notification notification = new Notification();
        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.tickerText = ticker;
        notification.flags = flags;
        // The arguments are, in order: package, op package, id, no tag, this process's uid,
        // initial pid 0, the notification, this user, no override group key and the post time.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, ++id, null, Process.myUid(), 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // The notification is listed as active before delivery, so a cancel by the listener takes
        // it out of getActiveNotifications.
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    private List<NotificationEntity> today() {
        return dao().getNotificationWeekMonthData(DateUtils.getToday());
    }

    /** Job 31: a posted notification is counted for its app and group; an over-limit app's is dismissed. */
    @Test
    public void notificationsAreCountedAndOverLimitOnesDismissed() {
        pref().setValue("IS_SCREEN_TIME", true);
        UsageData d = new UsageData(dao());
        int work = d.group("Work");
        int games = d.group("Game");
        d.app(MAIL, "Mail", work, true, true);
        d.app(GAME, "Game", games, true, true);
        long now = System.currentTimeMillis();
        // 31 minutes of use today put GAME past its limit, so its notification is expected to be
        // dismissed while MAIL's stays.
        d.session(GAME, now - TimeUnit.MINUTES.toMillis(31), now);
        MyNotificationListenerService listener = bindListener();

        StatusBarNotification mail = post(listener, MAIL, "New mail", null, 0);
        post(listener, GAME, "Your turn", null, 0);

        List<NotificationEntity> counted = today();
        // Both are counted, including the dismissed one, so being over the limit does not stop
        // counting.
        assertEquals(2, counted.size());
        assertEquals(MAIL, counted.get(0).getPackageName());
        assertEquals(work, counted.get(0).getCategoryId());
        // The stored receive time is the StatusBarNotification's post time.
        assertEquals(mail.getPostTime(), counted.get(0).getReceiveTime());
        assertEquals(games, counted.get(1).getCategoryId());
        StatusBarNotification[] showing = listener.getActiveNotifications();
        assertEquals(1, showing.length);
        assertEquals(MAIL, showing[0].getPackageName());
    }

    /**
     * Only a user's own notifications count: not ongoing or fixed ones, untitled ones, this app's,
     * untracked apps', nor the group summaries (no ticker) of the two apps that post one per group.
     */
    @Test
    public void onlyTitledClearableNotificationsOfTrackedAppsCount() {
        UsageData d = new UsageData(dao());
        int social = d.group("Social");
        d.app(MAIL, "Mail", social);
        d.app("com.whatsapp", "WhatsApp", social);
        MyNotificationListenerService listener = bindListener();

        post(listener, MAIL, "Syncing", null, Notification.FLAG_ONGOING_EVENT);
        post(listener, MAIL, "Account", null, Notification.FLAG_NO_CLEAR);
        // A title made only of a space counts as untitled, so whitespace-only titles are rejected.
        post(listener, MAIL, " ", null, 0);
        // Notifications from this app's own package are never counted, not even its own reminder
        // text.
        post(listener, app.getPackageName(), "Only 5 minutes left", null, 0);
        post(listener, "com.example.untracked", "Hello", null, 0);
        // With no ticker text this is treated as that app's group summary and skipped. The next
        // post, which has a ticker, is counted.
        post(listener, "com.whatsapp", "2 new messages", null, 0);
        assertEquals(0, today().size());

        post(listener, "com.whatsapp", "Ann", "Ann: hi", 0);
        assertEquals(1, today().size());
        assertEquals(social, today().get(0).getCategoryId());
    }
}
