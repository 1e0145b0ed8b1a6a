/*
 * Gson model nested as data, then account, then urlPp. Any level is null when its key is missing,
 * so reaching the URL means checking getData() and getAccount() for null on the way down.
 */
package com.lorronia.screentime.datalayers.model;

import com.google.gson.annotations.SerializedName;

/**
 * Consent data from the consent server (Gson). Only the privacy-policy URL is read from it.
 */
public class Consent {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Static, so Gson can create it without an enclosing Consent instance. The same holds for
     * Account.
     */
    public static class Data {

        @SerializedName("account")
        private Account account;

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {

        /**
         * Address of the privacy policy page that PrivacyPolicyActivity shows.
         */
        @SerializedName("urlPp")
        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
