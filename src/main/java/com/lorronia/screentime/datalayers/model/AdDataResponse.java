/*
 * Gson model with one field. getChangeStatus returns null when the parsed JSON has no changeStatus
 * key.
 */
package com.lorronia.screentime.datalayers.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of the data-dir file "adDataFile" (Gson), which DemoActivity shows.
 */
public class AdDataResponse {

    @SerializedName("changeStatus")
    private ChangeStatus changeStatus;

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }
}
