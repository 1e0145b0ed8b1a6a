package com.lorronia.screentime.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.robolectric.Robolectric;

/**
 * Installs launchable apps with their icons and a home app, then runs the app's own
 * GetAllAppService as its first run does: five system groups, each app in its group, limit 30 min,
 * reminder 5 min, all days on, usage limits on. A package named "*.game" is in the game group.
 */
public final class SeedApps {

    private SeedApps() {
    }

    public static void run(Application app, String... packages) throws Exception {
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        JobFixtures.installWith(app, "com.example.launcher", "Launcher", ApplicationInfo.CATEGORY_UNDEFINED, home);
        for (String pkg : packages) {
            JobFixtures.install(app, pkg, pkg.substring(pkg.lastIndexOf('.') + 1),
                    pkg.endsWith(".game") ? ApplicationInfo.CATEGORY_GAME : ApplicationInfo.CATEGORY_UNDEFINED);
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                    new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        }
        Robolectric.buildService(GetAllAppService.class).create().startCommand(0, 1);
    }
}
