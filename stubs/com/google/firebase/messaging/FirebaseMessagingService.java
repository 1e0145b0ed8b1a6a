// Stand-in for Firebase Cloud Messaging's service base class: Firebase cannot run on this machine.
// Here it is a plain Service that nothing delivers to; a test (or the start) hands a RemoteMessage to
// onMessageReceived itself. The base methods do nothing, as a subclass decides what a message does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each push message; the subclass shows or handles it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the device's push token changes; there is no push server to send it to here. */
    public void onNewToken(String token) {
    }

    /** Nothing binds to a messaging service. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
