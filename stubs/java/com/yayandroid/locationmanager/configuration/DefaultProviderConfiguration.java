/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x)
 * configuration.DefaultProviderConfiguration: how the GPS and network providers are asked. A last
 * known fix is taken at once when it is no older than acceptableTimePeriod and no less accurate
 * than acceptableAccuracy; each provider gets its wait period before the next one is tried.
 */
package com.yayandroid.locationmanager.configuration;

import com.yayandroid.locationmanager.constants.ProviderType;

/**
 * The builder starts from five minutes for the update interval and for fix age, 5 m accuracy and a
 * 20 s wait per provider, and build() copies these into final fields. setWaitPeriod with
 * DEFAULT_PROVIDERS sets both waits, and any other type value sets neither.
 */
public class DefaultProviderConfiguration {

    private final long requiredTimeInterval;
    private final long requiredDistanceInterval;
    private final float acceptableAccuracy;
    private final long acceptableTimePeriod;
    private final long gpsWaitPeriod;
    private final long networkWaitPeriod;

    private DefaultProviderConfiguration(Builder builder) {
        requiredTimeInterval = builder.requiredTimeInterval;
        requiredDistanceInterval = builder.requiredDistanceInterval;
        acceptableAccuracy = builder.acceptableAccuracy;
        acceptableTimePeriod = builder.acceptableTimePeriod;
        gpsWaitPeriod = builder.gpsWaitPeriod;
        networkWaitPeriod = builder.networkWaitPeriod;
    }

    public long requiredTimeInterval() {
        return requiredTimeInterval;
    }

    public long requiredDistanceInterval() {
        return requiredDistanceInterval;
    }

    public float acceptableAccuracy() {
        return acceptableAccuracy;
    }

    public long acceptableTimePeriod() {
        return acceptableTimePeriod;
    }

    public long gpsWaitPeriod() {
        return gpsWaitPeriod;
    }

    public long networkWaitPeriod() {
        return networkWaitPeriod;
    }

    public static class Builder {

        private long requiredTimeInterval = 5 * 60 * 1000L;
        private long requiredDistanceInterval = 0;
        private float acceptableAccuracy = 5.0f;
        private long acceptableTimePeriod = 5 * 60 * 1000L;
        private long gpsWaitPeriod = 20 * 1000L;
        private long networkWaitPeriod = 20 * 1000L;

        public Builder requiredTimeInterval(long millis) {
            requiredTimeInterval = millis;
            return this;
        }

        public Builder requiredDistanceInterval(long meters) {
            requiredDistanceInterval = meters;
            return this;
        }

        public Builder acceptableAccuracy(float meters) {
            acceptableAccuracy = meters;
            return this;
        }

        public Builder acceptableTimePeriod(long millis) {
            acceptableTimePeriod = millis;
            return this;
        }

        /** providerType is one of constants.ProviderType. */
        public Builder setWaitPeriod(int providerType, long millis) {
            if (providerType == ProviderType.GPS || providerType == ProviderType.DEFAULT_PROVIDERS) {
                gpsWaitPeriod = millis;
            }
            if (providerType == ProviderType.NETWORK || providerType == ProviderType.DEFAULT_PROVIDERS) {
                networkWaitPeriod = millis;
            }
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration(this);
        }
    }
}
