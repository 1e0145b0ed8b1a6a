/*
 * Runs the watchdog job as the JobScheduler would, then checks which services it starts, that it
 * reschedules itself as job 0 and that it reports itself finished. runJob records the live
 * threads, starts the job, then joins every new thread whose name starts with "Thread-", so the
 * worker's effects are in place before anything is read. startedServices then drains the shadow
 * application's queue of started-service intents. runJob must come before startedServices, or the
 * queue may still be empty.
 */
package com.lorronia.screentime.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;

import com.lorronia.screentime.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckIfServiceIsRunningServiceTest extends AppTest {

    /** The job as the JobScheduler runs it; its worker thread is let finish. */
    private CheckIfServiceIsRunningService runJob() throws InterruptedException {
        // Any thread found after the job starts that is missing from this set was created by the
        // job.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // The job reads nothing from its parameters.
        CheckIfServiceIsRunningService job = Robolectric.buildService(CheckIfServiceIsRunningService.class).create().get();
        job.onStartJob(null);
        // Each new unnamed thread gets at most ten seconds. A join that times out returns without
        // error, so a stuck worker shows up as a failed assertion rather than a hang.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The worker is an unnamed thread; named ones (SharedPreferences...) live on.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(10_000);
        }
        return job;
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        ShadowApplication shadow = shadowOf(app);
        // getNextStartedService removes each intent it returns, so the list holds every start
        // since the last drain, in start order, and a second call returns an empty list.
        for (Intent intent = shadow.getNextStartedService(); intent != null; intent = shadow.getNextStartedService()) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    /** Job 36: with the services stopped the job starts them again and schedules its next run. */
    @Test
    public void restartsStoppedServicesAndSchedulesItself() throws Exception {
        // With this preference on, the sticky service is expected as the third start.
        pref().setValue("IS_FOREGROUND_NOTIFICATION", true);

        runJob();

        assertEquals(Arrays.asList(PackageUsageStateService.class.getName(), MyNotificationListenerService.class.getName(),
                StickyNotificationService.class.getName()), startedServices());
        // The job reschedules itself under id 0. Its window is 120_000 ms at least, which is two
        // minutes, and 240_000 ms at most, which is four.
        JobInfo next = app.getSystemService(JobScheduler.class).getPendingJob(0);
        assertEquals(CheckIfServiceIsRunningService.class.getName(), next.getService().getClassName());
        assertEquals(120_000, next.getMinLatencyMillis());
        assertEquals(240_000, next.getMaxExecutionDelayMillis());
    }

    /** Running services are left alone, and the sticky notification only comes back while it is on. */
    @Test
    public void leavesRunningServicesAlone() throws Exception {
        // Only the usage service is listed as running. The notification preference is not set
        // here, and the expected list leaves out both the usage service and the sticky one.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        ActivityManager.RunningServiceInfo usage = new ActivityManager.RunningServiceInfo();
        usage.service = new ComponentName(app, PackageUsageStateService.class);
        running.add(usage);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);

        runJob();

        assertEquals(Collections.singletonList(MyNotificationListenerService.class.getName()), startedServices());
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(0));
    }

    /** Once its worker is done the job tells the scheduler so, which lets the device sleep again. */
    @Test
    public void jobFinishesWhenItsWorkerIsDone() throws Exception {
        assertTrue(shadowOf(runJob()).getIsJobFinished());
    }
}
