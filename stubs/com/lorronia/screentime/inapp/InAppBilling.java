// Stand-in for the in-app billing service (the Play store's billing), which this machine cannot reach.
// Here it gives the texts of the billing response codes, and a purchase that always answers UNPAID
// (billing unavailable), so the remove-ads licence stays in force. Only a test's own call to
// setResponseForTest may make the next purchase succeed.
package com.lorronia.screentime.inapp;

import android.app.Activity;

public class InAppBilling {

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;

    /** Texts for the store's response codes 0..8; the index is the code. */
    private static final String[] RESPONSE_TEXTS = {
            "OK",
            "User Canceled",
            "Service Unavailable",
            "Billing Unavailable",
            "Item Unavailable",
            "Developer Error",
            "Error",
            "Item Already Owned",
            "Item Not Owned"
    };

    /** The answer for the next purchase only; set by tests, otherwise always unpaid. */
    private static Integer nextResponseForTest;

    /** Receives the outcome of {@link #purchase}. */
    public interface PurchaseListener {
        void onPurchaseFinished(IabResult result);
    }

    /**
     * A human text for a billing response code: the store's codes 0..8, and the helper's own
     * negative codes (-1000 and below) as one general error.
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_TEXTS.length) {
            return RESPONSE_TEXTS[code];
        }
        if (code <= -1000) {
            return code + ":Billing Helper Error";
        }
        return code + ":Unknown";
    }

    /**
     * Buys the given item. No store is reachable here, so the listener is told at once (on the
     * caller's thread) that billing is unavailable, unless a test set the answer beforehand.
     */
    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        int response = RESPONSE_BILLING_UNAVAILABLE;
        if (nextResponseForTest != null) {
            response = nextResponseForTest;
            nextResponseForTest = null;
        }
        String message = response == RESPONSE_OK ? "Purchased " + sku : "Purchase of " + sku + " failed";
        listener.onPurchaseFinished(new IabResult(response, message));
    }

    /**
     * For tests only: the next {@link #purchase} answers with this response code (0 = paid), then
     * purchases answer unpaid again. App code must never call this.
     */
    public static void setResponseForTest(int code) {
        nextResponseForTest = code;
    }
}
