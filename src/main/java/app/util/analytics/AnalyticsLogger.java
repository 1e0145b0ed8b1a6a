/*
 * Sends ad status and click events to Firebase Analytics through one shared static
 * FirebaseAnalytics instance. init must run first with a Context; until then each log method finds
 * analytics null and drops the event. Each event carries its fields as string parameters in a
 * Bundle, and an exception while logging is printed and swallowed, so callers never see it.
 */
package app.util.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    /**
     * Set only by init; a later init call replaces it.
     */
    private static FirebaseAnalytics analytics;

    public static void init(Context context){
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logAdMobNativeStatus(boolean isLoaded, String methodName, String errorCode, String screenName) {
        try {
            if (analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName", methodName);
                // isLoaded is sent as the text "true" or "false", like the other string fields,
                // not as a boolean parameter.
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", errorCode);
                bundle.putString("screenName", screenName);

                // The native and interstitial status methods differ only in this event name.
                analytics.logEvent("adMobNativeStatus", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAdMobInterstitialStatus(boolean isLoaded, String methodName, String errorCode, String screenName) {
        try {
            if (analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName", methodName);
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", errorCode);
                bundle.putString("screenName", screenName);

                analytics.logEvent("adMobInterstitialStatus", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAdMobNativeClicked(String screenName) {
        try {
            if (analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName", screenName);
                // Click events carry only the screen name.
                analytics.logEvent("adMobNativeClickedStatus", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAdMobInterstitialClicked(String screenName) {
        try {
            if (analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName", screenName);
                analytics.logEvent("adMobInterstitialClickedStatus", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
