/*
 * Follows the launcher's start through SplashActivity, AddPermissionActivity and HomeActivity
 * under Robolectric. grant sets overlay, usage and notification access in that order, as
 * backFromSettings' call shows. launch builds the splash screen with the launcher's MAIN intent,
 * checks that it finished, and returns the intent it started. The permission test walks each Allow
 * in turn: the app's own dialog, the settings screen opened for a result, and the return to the
 * screen. Started services and activities are read off the application shadow in the order they
 * were started.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.answerDialog;
import static com.lorronia.screentime.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.services.GetAllAppService;
import com.lorronia.screentime.services.PackageUsageStateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launcher's start, the permission screen and the first home screen. */
public class FirstRunTest extends AppTest {

    @Test
    public void grantedStartGoesHomeAndOpensTheGroupsOnlyOnTheFirstRun() {
        grant(true, true, true);
        Intent home = launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // With everything granted, the start goes straight to HomeActivity and starts
        // GetAllAppService first.
        assertEquals(GetAllAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // The first HomeActivity starts PackageUsageStateService and opens ManageGroupActivity
        // with isFirsTime set.
        assertEquals(PackageUsageStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent groups = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageGroupActivity.class.getName(), groups.getComponent().getClassName());
        assertTrue(groups.getBooleanExtra("isFirsTime", false));

        // A second launch's home screen opens no group screen, so the groups open on the first run
        // only.
        Robolectric.buildActivity(HomeActivity.class, launch()).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Overlay and usage access are needed; notification access may be refused instead of granted. */
    @Test
    public void permissionScreenIsSkippedOnlyWhenNothingIsLeftToAsk() {
        grant(false, true, true);
        // Each grant missing on its own sends the launch to the permission screen.
        assertEquals(AddPermissionActivity.class.getName(), launch().getComponent().getClassName());
        grant(true, false, true);
        assertEquals(AddPermissionActivity.class.getName(), launch().getComponent().getClassName());
        grant(true, true, false);
        assertEquals(AddPermissionActivity.class.getName(), launch().getComponent().getClassName());
        // Notification access is still missing, but the stored refusal lets the launch go home.
        pref().setValue("IS_NOTIFICATION_DENY", true);
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void allowAsksForEachMissingGrantThenDenyOkAndSkipGoHome() {
        grant(false, false, false);
        AddPermissionActivity screen = Robolectric.buildActivity(AddPermissionActivity.class, launch()).setup().get();

        click(screen, R.id.btnAllow);
        assertEquals(app.getString(R.string.lock_screen_access), allowInDialog());
        // Granting overlay in settings and coming back makes the next Allow ask for usage access.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, backFromSettings(screen, true, false));

        click(screen, R.id.btnAllow);
        assertEquals(app.getString(R.string.package_state_access), allowInDialog());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, backFromSettings(screen, true, true));

        click(screen, R.id.btnAllow);
        // Refusing notification access brings a warning. Confirming it stores the refusal, reveals
        // Skip and keeps the screen open.
        assertEquals(app.getString(R.string.notification_access_desc), answerDialog(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(app.getString(R.string.notification_access_warning_msg), answerDialog(DialogInterface.BUTTON_POSITIVE));
        assertTrue(pref().getValue("IS_NOTIFICATION_DENY", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvSkip).getVisibility());
        assertFalse(screen.isFinishing());

        // Skip goes home and finishes the permission screen.
        click(screen, R.id.tvSkip);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Starts the launcher activity as the launcher does and returns the screen it opened. */
    private Intent launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /** Presses Allow on the app's own message dialog and returns its title. */
    private static String allowInDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
        click(dialog.findViewById(R.id.tvAllow));
        return title;
    }

    /** The user grants in the settings screen the app opened and comes back; returns that screen's action. */
    private String backFromSettings(AddPermissionActivity screen, boolean overlay, boolean usage) {
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        grant(overlay, usage, false);
        // The screen gets RESULT_CANCELED, so only the grants set just before tell it what
        // changed. idle runs the work it posts in response.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        return settings.getAction();
    }
}
