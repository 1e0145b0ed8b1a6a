/*
 * Robolectric tests that open the home screen through the splash screen, then check when the
 * remove-ads entry shows and what a purchase changes. The install source is set on the package
 * manager before launch. buy() taps the entry and then the dialog's buy button, and REMOVE_ADS_KEY
 * in the preferences records the purchase.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.storage.AppPref;
import com.lorronia.screentime.inapp.InAppBilling;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Remove ads: offered to store installs only, bought through the billing stand-in. */
public class RemoveAdsTest extends AppTest {

    @Test
    public void purchaseStaysUnpaidUntilTheStorePaysThenBothEntriesHide() {
        // Registering the store's installer package is what makes the entry appear; without it, as
        // in notOfferedOutsideTheStore, the entry is gone.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        pref().setValue(AppPref.EEA_USER_KEY, true);
        HomeActivity home = launchHome();
        assertEquals(View.VISIBLE, home.tvInApp.getVisibility());

        // With no test response set, the purchase does not complete: the flag stays false and the
        // entry stays visible.
        buy(home);
        assertFalse(pref().getValue(AppPref.REMOVE_ADS_KEY, false));
        assertEquals(View.VISIBLE, home.tvInApp.getVisibility());

        // With the test response set to 0, the next purchase sets REMOVE_ADS_KEY and hides the
        // entry, the consent row and the toolbar item.
        InAppBilling.setResponseForTest(0);
        buy(home);
        assertTrue(pref().getValue(AppPref.REMOVE_ADS_KEY, false));
        assertEquals(View.GONE, home.tvInApp.getVisibility());
        assertEquals(View.GONE, home.tvConsent.getVisibility());
        assertFalse(home.toolbar.getMenu().findItem(R.id.action_InApp).isVisible());
    }

    @Test
    public void notOfferedOutsideTheStore() {
        assertEquals(View.GONE, launchHome().tvInApp.getVisibility());
    }

    /** Starts the app as the launcher does; all permissions held, so the splash opens home. */
    private HomeActivity launchHome() {
        grant(true, true, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The home screen is built from the intent the splash started, so it receives whatever
        // extras the splash put in.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static void buy(HomeActivity home) {
        click(home.tvInApp);
        // The buy button is looked up in the latest dialog, the one the entry tap just opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy));
    }
}
