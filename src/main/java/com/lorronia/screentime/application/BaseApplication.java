/*
 * Starts analytics when the process starts, then counts started activities so that isActive tells
 * code on any thread whether a screen of the app is visible. The lifecycle callback adds one on
 * each start and subtracts one on each stop, and isActive is recomputed from that count. When one
 * screen opens another, the new one starts before the old one stops, so the flag stays true
 * throughout. newNotificationId hands out push notification ids taken from the clock.
 */
package com.lorronia.screentime.application;

import app.util.analytics.AnalyticsLogger;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's Application (the manifest names it): it starts analytics and tracks whether one of the
 * app's screens is in front.
 */
public class BaseApplication extends Application {

    /**
     * Whether a push notification's tap opens the app (through the splash screen).
     */
    public static boolean openAppFromNotification = true;

    /**
     * True while at least one of the app's activities is started. The limit reminder opens the app
     * detail screen on tap only then. Written on the main thread, read from the service's timer.
     */
    public static volatile boolean isActive;

    /**
     * Only touched from lifecycle callbacks, which run on the main thread, so it needs no locking.
     * isActive is the value other threads read.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the callbacks are registered and before any activity is created, so screens
        // can log from their first onCreate.
        AnalyticsLogger.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isActive = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Each stop pairs with an earlier start of the same activity, so the count returns
                // to zero when the last visible screen stops.
                startedActivities--;
                isActive = startedActivities > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Id for a push notification, taken from the clock in seconds as the limit reminder does, so a
     * message sent seconds after another does not replace it, nor the sticky notification (id 1).
     */
    public int newNotificationId() {
        // The seconds count is reduced modulo Integer.MAX_VALUE so it fits an int before the cast.
        // Two messages in the same second get the same id.
        return (int) (System.currentTimeMillis() / 1000L % Integer.MAX_VALUE);
    }
}
