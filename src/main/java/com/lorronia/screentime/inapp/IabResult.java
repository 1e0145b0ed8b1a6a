package com.lorronia.screentime.inapp;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponseCode()} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success by
 * calling {@link #isSuccess()}.
 */

public class IabResult {
    int responseCode;
    String message;

    /**
     * A null or blank message falls back to the code's description alone; otherwise the
     * description is appended in parentheses after the given message.
     */
    public IabResult(int code, String message) {
        responseCode = code;
        if (message == null || message.trim().length() == 0) {
            this.message = InAppBilling.getResponseDesc(code);
        } else {
            this.message = message + " (response: " + InAppBilling.getResponseDesc(code) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Only code 0 counts as success; every other value, positive or negative, is a failure.
     */
    public boolean isSuccess() {
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
