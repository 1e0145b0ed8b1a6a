/*
 * A job that restarts the app's background services when they are not running. onStartJob
 * schedules the next check through ScreenTimeUtils and starts a worker thread. The thread starts
 * the package usage service and the notification listener when they are not running. It starts the
 * sticky notification service only when the IS_FOREGROUND_NOTIFICATION preference is true. The
 * thread ends the job with jobFinished, and appPref is set in onStartJob before the thread reads
 * it.
 */
package com.lorronia.screentime.services;

import app.util.ScreenTimeUtils;
import app.util.log.DebugLogger;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.lorronia.screentime.datalayers.storage.AppPref;

public class CheckIfServiceIsRunningService extends JobService {

    private AppPref appPref;

    @Override
    public boolean onStartJob(final JobParameters params) {

        appPref = AppPref.getInstance(this);

        startServicesIfNotRunning(params);
        // Rescheduling happens at once on the calling thread, whatever the worker thread later
        // finds.
        ScreenTimeUtils.scheduleCheckJob(this, 120, false);

        // true means the work continues on another thread, which calls jobFinished when done.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // Returning true asks the scheduler to run the job again if it is stopped before
        // jobFinished is called.
        return true;
    }

    private void startServicesIfNotRunning(final JobParameters params) {

        Thread mThread = new Thread(() -> {

            if (!ScreenTimeUtils.isServiceRunning(PackageUsageStateService.class, this)) {
                // Each start is wrapped on its own, so a failure is only logged and the later
                // checks in this thread still run.
                try {
                    DebugLogger.logObject("job_service_to_check", "package usage service started inside job schedular");
                    startService(new Intent(getApplicationContext(),
                            PackageUsageStateService.class));

                } catch (Exception e) {
                    DebugLogger.logString("StickyNotifi", "Exception" + e);
                }

            }

            if (!ScreenTimeUtils.isServiceRunning(MyNotificationListenerService.class, this)) {
                try {
                    DebugLogger.logObject("job_service_to_check", "Notification Listener service started inside job schedular");
                    startService(new Intent(getApplicationContext(),
                            MyNotificationListenerService.class));

                } catch (Exception e) {
                    DebugLogger.logString("StickyNotifi", "Exception" + e);
                }

            }

            // The preference defaults to false, so the sticky service is left alone until it has
            // been switched on.
            if (appPref.getValue("IS_FOREGROUND_NOTIFICATION", false)) {
                if (!ScreenTimeUtils.isServiceRunning(StickyNotificationService.class, this)) {
                    try {
                        DebugLogger.logObject("job_service_to_check", "Sticky Notification service started inside job schedular");
                        Intent intent = new Intent(getApplicationContext(),
                                StickyNotificationService.class);

                        // From API 26, a service started this way must be started with
                        // startForegroundService and must then promote itself to the foreground.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getApplicationContext().startForegroundService(intent);
                        } else {
                            getApplicationContext().startService(intent);
                        }

                    } catch (Exception e) {
                        DebugLogger.logString("StickyNotifi", "Exception" + e);
                    }

                }
            }
            // No reschedule: the next run is already scheduled in onStartJob.
            jobFinished(params, false);
        });
        mThread.start();

    }
}
