/*
 * Shows each incoming Firebase message that carries a notification payload as a local notification
 * on the default channel. Messages without a notification payload produce nothing.
 */
package com.lorronia.screentime.services;

import app.util.ScreenTimeUtils;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorronia.screentime.R;
import com.lorronia.screentime.application.BaseApplication;

/**
 * Fire base notification Service
 */
public class FCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {

            String strChannelID = getApplicationContext().getString(R.string.default_notification_channel_id);

            // A tap opens the splash screen only when BaseApplication.openAppFromNotification is
            // true; otherwise the notification carries an empty intent.
            Intent notificationIntent = BaseApplication.openAppFromNotification ? ScreenTimeUtils.createSplashIntent(getApplicationContext()) : new Intent();
            // The id comes from BaseApplication.newNotificationId, and the cast requires the
            // application object to be a BaseApplication.
            ScreenTimeUtils.showNotification(getApplicationContext(), strChannelID,
                    ((BaseApplication) getApplicationContext().getApplicationContext()).newNotificationId(),
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(), notificationIntent);


        }
    }

    // to get the newly generated token on change
    @Override
    public void onNewToken(String token) {

    }
}
