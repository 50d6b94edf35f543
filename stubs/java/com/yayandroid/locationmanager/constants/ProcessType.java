/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * constants.ProcessType: what the stand-in is doing, passed to onProcessTypeChanged.
 */
package com.yayandroid.locationmanager.constants;

public final class ProcessType {

    public static final int GETTING_LOCATION_FROM_GPS_PROVIDER = 2;
    public static final int GETTING_LOCATION_FROM_NETWORK_PROVIDER = 3;
    public static final int ASKING_PERMISSIONS = 4;

    private ProcessType() {
    }
}
