/*
 * Checks the hint service's timing against the paused main looper, using the
 * ShadowWindowManagerImpl view list as the observable state. No view is attached at start, one
 * appears after one second of idle time, and the service stops itself five seconds later. Destroy
 * must remove the view, and an instance destroyed before its delay must never add one.
 */
package com.lorronia.screentime.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

public class FloatingViewServiceTest extends AppTest {

    /** Job 35: started as usage access settings open, the hint shows over them a second later and goes after six. */
    @Test
    public void hintShowsWhileUsageAccessIsGranted() {
        grant(true, false, false);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class).create().startCommand(0, 1);
        // Right after start the hint is still queued on the main looper, so no view is attached
        // yet.
        assertEquals(0, windows.getViews().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, windows.getViews().size());
        assertEquals(app.getString(R.string.app_name), ((TextView) windows.getViews().get(0).findViewById(R.id.tvName)).getText().toString());

        // Five more seconds make six since start, which is when the service is expected to have
        // stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The system then destroys the stopped service.
        controller.destroy();
        assertEquals(0, windows.getViews().size());
    }

    /** Started twice, one hint shows; destroyed before the hint is due, none shows later. */
    @Test
    public void hintShowsOnceAndNotAfterTheServiceIsGone() {
        grant(true, false, false);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, windows.getViews().size());
        controller.destroy();
        assertEquals(0, windows.getViews().size());

        // This instance is destroyed right after it starts, then six seconds are idled. A hint
        // left queued on the looper would add a view here.
        Robolectric.buildService(FloatingViewService.class).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, windows.getViews().size());
    }
}
