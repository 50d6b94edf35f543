/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * constants.ProviderType: the providers a wait period is set for.
 */
package com.yayandroid.locationmanager.constants;

public final class ProviderType {

    public static final int GPS = 2;
    public static final int NETWORK = 3;
    /** Both GPS and NETWORK. */
    public static final int DEFAULT_PROVIDERS = 4;

    private ProviderType() {
    }
}
