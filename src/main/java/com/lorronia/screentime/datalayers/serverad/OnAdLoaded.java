package com.lorronia.screentime.datalayers.serverad;

/**
 * Interface for checking and return ad on ad load.
 */

public interface OnAdLoaded {
    /**
     * Ad load interface method
     * @param isLoaded true if Ad loaded
     */
    void adLoad(boolean isLoaded);
}
