// Stand-in for Firebase Analytics: Firebase cannot run on this machine.
// Here events go to the device log (tag "FirebaseAnalytics") instead of a server; nothing is kept.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    /** One logger serves the whole app; it holds no state. */
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    /** The app's analytics logger; the context is not needed as nothing leaves the device log. */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Writes the event's name and parameters to the device log. */
    public void logEvent(String name, Bundle params) {
        // An unparcelled Bundle prints its keys and values, e.g. "Bundle[{screenName=Home}]".
        Log.d(TAG, name + " " + params);
    }
}
