/*
 * Base class for the tests. Before each test it takes the current Robolectric Application, clears
 * the app's static singletons and flags, and opens the database again on the main thread. After
 * each test it closes whatever database instance exists. Subclasses reach the data through dao()
 * and pref(), run pending main-thread work with idle(), and set the user's permissions with
 * grant().
 */
package com.lorronia.screentime;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.storage.AppPref;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import app.util.AppConstants;

/**
 * Base of the app's tests. Robolectric gives each test a new Application but keeps the classes'
 * static fields, so the app's singletons (preferences, database) are dropped before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set again in resetApp before each test, and dao() and pref() build their singletons against
     * it.
     */
    protected Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the static instances makes the next getInstance call build a new one for this
        // test's Application.
        setStatic(AppPref.class, "instance", null);
        setStatic(AppUsageDb.class, "appDB", null);
        // These AppConstants statics also outlive a test, so they go back to their starting
        // values.
        AppConstants.consent = null;
        AppConstants.launchCount = 0;
        // ButterKnife turns clicks back on from a main-thread message that a test may leave unrun.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Opened here, on the main thread: a background query that opened it could deadlock with closeDb.
        AppUsageDb.getInstance(app).getOpenHelper().getWritableDatabase();
    }

    @After
    public void closeDb() throws Exception {
        // The field is read directly, so closing never creates a database when none exists.
        Field field = AppUsageDb.class.getDeclaredField("appDB");
        field.setAccessible(true);
        AppUsageDb db = (AppUsageDb) field.get(null);
        if (db != null) db.close();
    }

    protected AppUsageDao dao() {
        return AppUsageDb.getInstance(app).appUsageDao();
    }

    protected AppPref pref() {
        return AppPref.getInstance(app);
    }

    /** Runs what is waiting on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a user grants in the system's settings: overlay, usage access, notification access. */
    protected void grant(boolean overlay, boolean usage, boolean notification) {
        ShadowSettings.setCanDrawOverlays(overlay);
        // The usage-stats app-op is set for this process's uid and the app's package, allowed or
        // ignored.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        // The setting holds the flattened component of the enabled listener, and an empty string
        // means none is enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", notification
                ? new ComponentName(app, "com.lorronia.screentime.services.MyNotificationListenerService").flattenToString() : "");
    }

    /**
     * getDeclaredField looks only at this exact class, not its superclasses, and setAccessible
     * lets a private static field be written.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
