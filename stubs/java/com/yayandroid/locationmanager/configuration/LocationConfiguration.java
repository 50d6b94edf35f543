/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * configuration.LocationConfiguration: whether to keep tracking after the first fix, how to ask
 * for permission, and how to use the default (GPS and network) providers.
 */
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    private final boolean keepTracking;
    private final PermissionConfiguration permissionConfiguration;
    private final DefaultProviderConfiguration defaultProviderConfiguration;

    private LocationConfiguration(Builder builder) {
        keepTracking = builder.keepTracking;
        permissionConfiguration = builder.permissionConfiguration;
        defaultProviderConfiguration = builder.defaultProviderConfiguration;
    }

    public boolean keepTracking() {
        return keepTracking;
    }

    /** Null when permission is not to be asked for. */
    public PermissionConfiguration permissionConfiguration() {
        return permissionConfiguration;
    }

    public DefaultProviderConfiguration defaultProviderConfiguration() {
        return defaultProviderConfiguration;
    }

    public static class Builder {

        private boolean keepTracking;
        private PermissionConfiguration permissionConfiguration;
        private DefaultProviderConfiguration defaultProviderConfiguration =
                new DefaultProviderConfiguration.Builder().build();

        public Builder keepTracking(boolean keepTracking) {
            this.keepTracking = keepTracking;
            return this;
        }

        public Builder askForPermission(PermissionConfiguration permissionConfiguration) {
            this.permissionConfiguration = permissionConfiguration;
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration defaultProviderConfiguration) {
            this.defaultProviderConfiguration = defaultProviderConfiguration;
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration(this);
        }
    }
}
