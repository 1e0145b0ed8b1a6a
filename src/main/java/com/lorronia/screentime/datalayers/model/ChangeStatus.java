/*
 * Gson model with four string fields and getters only, so its values come solely from parsing. Any
 * field whose key is absent from the JSON stays null.
 */
package com.lorronia.screentime.datalayers.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "status changed" page: a logo, a text and a button that leads to a store listing.
 */
public class ChangeStatus {

    /**
     * Image URL, loaded with Glide.
     */
    @SerializedName("appLogo")
    private String appLogo;

    @SerializedName("description")
    private String description;

    /**
     * Either the button label alone or "name##label".
     */
    @SerializedName("buttonText")
    private String buttonText;

    @SerializedName("playStoreUrl")
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        // Returned unsplit. A caller that expects the "name##label" form has to split on "##"
        // itself, and the single-label form has no separator.
        return buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
