/*
 * Exercises HomeActivity's drawer entries and the consent flow of HomeActivity and
 * SettingsActivity under Robolectric. online switches the shadowed active network. consentFile
 * writes a consent JSON with an eea flag and a privacy-policy URL to a temp file, and points the
 * screentime.consent.file property at it. Tests set AppConstants.consent to null wherever a later
 * start must load consent again rather than reuse the one already held. Pages that a drawer entry
 * opens are built from the intent HomeActivity started.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.click;
import static com.lorronia.screentime.Screens.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.AppConstants;

/** The drawer's extra entries: privacy policy, licences, rate/share/update and ad consent. */
public class DrawerExtrasTest extends AppTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.lorronia.screentime";
    private static final String POLICY = "https://example.org/privacy";

    @After
    public void clearConsentFile() {
        // Clearing the property keeps one test's consent file from being read by the screens of
        // the next test.
        System.clearProperty("screentime.consent.file");
    }

    @Test
    public void privacyPolicyAsksForNetworkThenLoadsTheConsentUrl() throws Exception {
        HomeActivity home = home();
        // With no network the entry shows a dialog, found by its ivClose view, and starts no page.
        online(false);
        drawer(home, R.id.tvPrivacyPolicy);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivClose));
        assertNull(shadowOf(home).getNextStartedActivity());

        online(true);
        consentFile(false);
        drawer(home, R.id.tvPrivacyPolicy);
        // The loaded consent lands in AppConstants.consent, and its privacy-policy URL is the one
        // the started page loads.
        assertEquals(POLICY, AppConstants.consent.getData().getAccount().getUrlPp());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(POLICY, shadowOf(page.wvAll).getLastLoadedUrl());
    }

    @Test
    public void licencesShowTheFirstLicenceFile() {
        HomeActivity home = home();
        drawer(home, R.id.tvLicence);
        // The intent HomeActivity started is fed to LicenseDetailActivity, whose web view loads
        // the bundled HTML from the license asset folder.
        LicenseDetailActivity page = Robolectric.buildActivity(LicenseDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/license/licenses.html", shadowOf(page.wvAll).getLastLoadedUrl());
    }

    @Test
    public void rateShareAndUpdateLeadToTheStore() {
        HomeActivity home = home();
        click(home, R.id.tvRateApp);
        // The rate entry only shows a dialog. That dialog's own tvRateApp button is what opens the
        // store through the market URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRateApp).performClick();
        assertEquals("market://details?id=com.lorronia.screentime", shadowOf(home).getNextStartedActivity().getDataString());

        click(home, R.id.tvShareApp);
        // Share wraps its intent in a chooser, and the inner intent's text must end with the store
        // web link.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        click(home, R.id.tvUpdate);
        Dialog update = ShadowDialog.getLatestDialog();
        // The update dialog shows the app's version, and its Update now button opens the same
        // market URI as rating.
        assertEquals("Version 1.1.1", ((TextView) update.findViewById(R.id.tvAppVersion)).getText().toString());
        update.findViewById(R.id.tvUpdateNow).performClick();
        assertEquals("market://details?id=com.lorronia.screentime", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void consentChoiceIsStoredAndTheDrawerRefreshed() throws Exception {
        // An earlier consent load found an EEA user, so the entry shows; the server now says otherwise.
        pref().setValue(AppPref.EEA_USER_KEY, true);
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.tvConsent.getVisibility());
        consentFile(false);
        click(home, R.id.tvConsent);
        // The first tap loads consent from the file, so no dialog shows yet.
        assertNull(ShadowDialog.getLatestDialog());

        // The cached consent opens the dialog; the answer's callback re-reads the (now non-EEA) flag.
        click(home, R.id.tvConsent);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        // The negative button stores both that a choice was made and that non-personalised ads are
        // to be shown.
        assertTrue(pref().getValue(AppPref.ADS_CONSENT_SET_KEY, false));
        assertTrue(pref().getValue(AppPref.SHOW_NON_PERSONALIZE_ADS_KEY, false));
        assertEquals(View.GONE, home.tvConsent.getVisibility());
    }

    @Test
    public void eeaUserIsAskedOnceAtStartAndSettingsOpensThePolicyFromTheQuestion() throws Exception {
        online(true);
        consentFile(true);
        // With an EEA answer and the network on, SettingsActivity asks at start. The neutral
        // button passes the policy URL as the url extra, and the EEA flag is stored.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(POLICY, shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        assertTrue(pref().getValue(AppPref.EEA_USER_KEY, false));

        // The policy button stores no choice, so the next start asks again; once answered, a start
        // only shows the drawer's consent entry.
        AppConstants.consent = null;
        Robolectric.buildActivity(SettingsActivity.class).setup();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        click(again.getButton(AlertDialog.BUTTON_POSITIVE));
        AppConstants.consent = null;
        HomeActivity home = home();
        // No new dialog appears on this start, yet the drawer's consent entry shows because the
        // EEA flag stays stored.
        assertEquals(again, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, home.tvConsent.getVisibility());
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops what the first run started (group screen), so only the drawer's starts remain.
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /**
     * Connected installs a connected Wi-Fi network info; otherwise null leaves no active network.
     */
    private void online(boolean connected) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The temp file is removed when the test JVM exits. The property keeps its path until
     * clearConsentFile runs.
     */
    private void consentFile(boolean eea) throws Exception {
        File file = File.createTempFile("consent", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{\"eea\": " + eea + ", \"data\": {\"account\": {\"urlPp\": \"" + POLICY + "\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("screentime.consent.file", file.getPath());
    }
}
