/*
 * Starts the usage service to register the package receiver, then sends an install broadcast and a
 * removal broadcast while Build.VERSION.SDK_INT reads 22. Afterwards it checks the tracked app
 * list, the new app's group and day flags, and today's rows.
 */
package com.lorronia.screentime.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.services.JobFixtures;
import com.lorronia.screentime.services.PackageUsageStateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.util.DateUtils;

public class UnInstallInstallReceiverTest extends AppTest {

    private void broadcast(String action, String pkg) {
        // The package name travels in the data URI as package: plus the name, and idle() lets the
        // receiver finish.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        idle();
    }

    /** Below API 23 an installed app is tracked at once (group Others), and a removed one's rows go. */
    @Test
    public void installAndRemovalKeepTheAppListInStep() throws Exception {
        UsageData d = new UsageData(dao());
        int others = d.group("Others");
        d.app("com.example.mail", "Mail", others);
        d.session("com.example.mail", 1000, 2000);
        // The usage service registers the receiver.
        JobFixtures.takeTask(Robolectric.buildService(PackageUsageStateService.class).create().startCommand(0, 1).get(), "pollTimer");

        // Chess is installed with an undefined category, which puts it in Others.
        UsageData.install("com.example.chess", "Chess", ApplicationInfo.CATEGORY_UNDEFINED);
        // The receiver acts only below API 23, which Robolectric 4.18 cannot run: the broadcasts
        // come in while the level reads 22.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.chess");
            broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.mail");
        } finally {
            // Restored in finally, so later tests see the real level even if a broadcast throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // Mail is gone, and Chess is the only tracked app.
        assertEquals(Collections.singletonList("com.example.chess"), dao().getPackageOfApp());
        assertEquals(others, dao().getCategoryIdByPackageName("com.example.chess"));
        // The new app's day flags start on, with Monday at 1.
        assertEquals(1, dao().getDayByPackageName("com.example.chess").getMon());
        // No pickup rows for today remain after Mail's removal.
        assertEquals(0, dao().getPickupWeekData(DateUtils.getToday()).size());
    }
}
