/*
 * Points the app's store lookup at a temporary JSON file through a system property, then builds
 * HomeActivity to see whether an update dialog appears. It also follows how the static
 * AppConstants.launchCount moves across resumes.
 */
package com.lorronia.screentime.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.AppConstants;

/** The dashboard's store-update prompt and its interstitial count. */
public class HomeFragmentTest extends AppTest {

    @After
    public void clearStoreFile() {
        System.clearProperty("screentime.playstore.file");
    }

    @Test
    public void newerStoreVersionPromptsForUpdateAndEveryThirdResumeCountsAnInterstitial() throws Exception {
        // Version 1.1.1 brings no dialog.
        storeVersion("1.1.1");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // launchCount goes 1, then 2, then back to 0 on the third start, so it counts in threes.
        assertEquals(1, AppConstants.launchCount);
        home.pause().resume();
        assertEquals(2, AppConstants.launchCount);
        home.pause().resume();
        assertEquals(0, AppConstants.launchCount);

        // A second HomeActivity is built after 1.2.0 is written, and its dialog shows that
        // version.
        storeVersion("1.2.0");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version: 1.2.0", ((TextView) dialog.findViewById(R.id.tvAppVersion)).getText().toString());
    }

    /**
     * Writes a JSON object with version and date fields and sets the property to its path; the
     * file is deleted when the JVM exits.
     */
    private static void storeVersion(String version) throws Exception {
        File file = File.createTempFile("store", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{\"version\": \"" + version + "\", \"date\": \"2026-12-01\"}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("screentime.playstore.file", file.getPath());
    }
}
