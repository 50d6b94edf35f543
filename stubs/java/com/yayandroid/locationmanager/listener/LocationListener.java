/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * listener.LocationListener: what the location stand-in reports to.
 */
package com.yayandroid.locationmanager.listener;

import android.location.Location;

public interface LocationListener {

    /** One of constants.ProcessType. */
    void onProcessTypeChanged(int processType);

    void onLocationChanged(Location location);

    /** One of constants.FailType. */
    void onLocationFailed(int failType);
}
