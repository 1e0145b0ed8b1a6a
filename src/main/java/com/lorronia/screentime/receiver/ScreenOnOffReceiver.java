/*
 * Records screen on and off events in the Room database. On each broadcast it opens the DAO and
 * starts the background services through ScreenTimeUtils. A screen-off then stamps the current
 * time as the screen end time and the off time. A screen-on stamps the end time and inserts a new
 * on/off row.
 */
package com.lorronia.screentime.receiver;

import app.util.DateUtils;
import app.util.ScreenTimeUtils;
import app.util.log.DebugLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ScreenOnOffEntity;

import java.util.Objects;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    private AppUsageDao usageDao;


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        DebugLogger.logObject("screenonoff", "onoff");
        usageDao = AppUsageDb.getInstance(context.getApplicationContext()).appUsageDao();
        ScreenTimeUtils.startBackgroundServices(context);

        // requireNonNull throws if the broadcast carries no action, so a broadcast without one
        // stops here after the services are started.
        if (Objects.requireNonNull(action).equals(Intent.ACTION_SCREEN_OFF)) {
            //Screen off
            DebugLogger.logObject("screenstatus", "screenoff");

            // Each event first writes the current time as the screen end time; only then does
            // screen-off add its off time, or screen-on open a new row.
            usageDao.updateScreenEndTime(System.currentTimeMillis());
           recordScreenOff();
        }
        if (Objects.requireNonNull(action).equals(Intent.ACTION_SCREEN_ON)) {

            //Screen on
            DebugLogger.logObject("screenstatus", "screenon");

            usageDao.updateScreenEndTime(System.currentTimeMillis());
            insertScreenOnRecord(context);
            ScreenTimeUtils.startBackgroundServices(context);

        }
    }

    private void insertScreenOnRecord(Context context) {
        ScreenOnOffEntity screenTable = new ScreenOnOffEntity();
        screenTable.setDate(DateUtils.getToday());
        screenTable.setOnTime(System.currentTimeMillis());
        // The off time starts at 0; in this receiver only recordScreenOff later writes an off
        // time, through updateScreenOffTime.
        screenTable.setOffTime(0L);
        usageDao.insert(screenTable);
    }

    private void recordScreenOff() {

        usageDao.updateScreenOffTime(System.currentTimeMillis());

    }
}
