/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * constants.FailType: why no location came, passed to onLocationFailed.
 */
package com.yayandroid.locationmanager.constants;

public final class FailType {

    /** Neither the GPS nor the network provider gave a fix within its wait period. */
    public static final int TIMEOUT = 1;
    public static final int PERMISSION_DENIED = 2;
    /** GPS gave nothing and the network provider is missing or switched off. */
    public static final int NETWORK_NOT_AVAILABLE = 3;

    private FailType() {
    }
}
