/*
 * Checks the page shown once the status-changed flag is set. The splash screen is built first, and
 * the intent it starts is handed to DemoActivity. That page fills its views from the changeStatus
 * object in adDataFile in the app's data directory. buttonText is split at "##" into the app name
 * and the button label. The button opens playStoreUrl with ACTION_VIEW, and back finishes the
 * page.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.datalayers.storage.AppPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The status-changed page that the start opens from the ad data file. */
public class DemoActivityTest extends AppTest {

    @Test
    public void startShowsTheStatusPageFromTheDataFile() throws Exception {
        String url = "https://play.google.com/store/apps/details?id=org.example.next";
        // Both the file and the flag are set before the splash screen is built, because its first
        // started intent is the one DemoActivity receives.
        Files.write(new File(app.getApplicationInfo().dataDir, "adDataFile").toPath(), ("{\"changeStatus\": {\"appLogo\": \"https://example.org/logo.png\", "
                + "\"description\": \"This app has moved.\", \"buttonText\": \"Next App##Install\", "
                + "\"playStoreUrl\": \"" + url + "\"}}").getBytes(StandardCharsets.UTF_8));
        pref().setValue(AppPref.IS_STATUS_CHANGED, true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("This app has moved.", demo.tvDescription.getText().toString());
        assertEquals("Next App", demo.tvName.getText().toString());
        assertEquals("Install", demo.tvNavigate.getText().toString());

        click(demo.tvNavigate);
        Intent store = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(url, store.getDataString());

        demo.onBackPressed();
        assertTrue(demo.isFinishing());
    }
}
