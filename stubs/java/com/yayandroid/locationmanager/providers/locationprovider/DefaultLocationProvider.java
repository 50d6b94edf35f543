/*
 * Stands in for the LocationManager library's (com.yayandroid.locationmanager 2.x) default
 * provider: takes a fresh enough last known fix at once, else asks the phone's
 * android.location.LocationManager for updates from GPS and, when GPS is off or gives nothing
 * within its wait period, from the network provider. Without keepTracking it stops after the
 * first fix.
 */
package com.yayandroid.locationmanager.providers.locationprovider;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.constants.ProcessType;
import com.yayandroid.locationmanager.listener.LocationListener;

public class DefaultLocationProvider extends LocationProvider implements android.location.LocationListener {

    private static final String GPS = android.location.LocationManager.GPS_PROVIDER;
    private static final String NETWORK = android.location.LocationManager.NETWORK_PROVIDER;

    private final android.location.LocationManager locationManager;
    private final DefaultProviderConfiguration configuration;
    private final boolean keepTracking;
    private final LocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;

    /** The provider updates are asked from; null when none. */
    private String provider;
    private boolean waiting;
    private boolean paused;

    public DefaultLocationProvider(Context context, DefaultProviderConfiguration configuration,
                                   boolean keepTracking, LocationListener listener) {
        this.locationManager = (android.location.LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        this.configuration = configuration;
        this.keepTracking = keepTracking;
        this.listener = listener;
    }

    @Override
    public void get() {
        cancel();
        waiting = true;
        Location last = newestLastKnown();
        if (last != null && isAcceptable(last)) {
            waiting = false;
            listener.onLocationChanged(last);
            if (!keepTracking) {
                return;
            }
        }
        start(GPS);
    }

    @Override
    public void cancel() {
        stopUpdates();
        provider = null;
        waiting = false;
        paused = false;
    }

    @Override
    public boolean isWaiting() {
        return waiting;
    }

    @Override
    public void onPause() {
        if (provider != null && !paused) {
            paused = true;
            stopUpdates();
        }
    }

    @Override
    public void onResume() {
        if (paused) {
            paused = false;
            requestUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        handler.removeCallbacks(timeout);
        waiting = false;
        listener.onLocationChanged(location);
        if (!keepTracking) {
            cancel();
        }
    }

    private void start(String name) {
        if (locationManager.getAllProviders().contains(name) && locationManager.isProviderEnabled(name)) {
            provider = name;
            listener.onProcessTypeChanged(GPS.equals(name)
                    ? ProcessType.GETTING_LOCATION_FROM_GPS_PROVIDER
                    : ProcessType.GETTING_LOCATION_FROM_NETWORK_PROVIDER);
            requestUpdates();
        } else {
            next(name);
        }
    }

    private void requestUpdates() {
        locationManager.requestLocationUpdates(provider, configuration.requiredTimeInterval(),
                configuration.requiredDistanceInterval(), this, Looper.getMainLooper());
        if (waiting) {
            handler.postDelayed(timeout, GPS.equals(provider)
                    ? configuration.gpsWaitPeriod() : configuration.networkWaitPeriod());
        }
    }

    private void stopUpdates() {
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(this);
    }

    /** The provider that was tried gave nothing in time. */
    private void onTimeout() {
        String failed = provider;
        stopUpdates();
        provider = null;
        next(failed);
    }

    private void next(String failed) {
        if (GPS.equals(failed)) {
            start(NETWORK);
            return;
        }
        boolean networkUsable = locationManager.getAllProviders().contains(NETWORK)
                && locationManager.isProviderEnabled(NETWORK);
        waiting = false;
        listener.onLocationFailed(networkUsable ? FailType.TIMEOUT : FailType.NETWORK_NOT_AVAILABLE);
    }

    private Location newestLastKnown() {
        Location newest = null;
        for (String name : new String[]{GPS, NETWORK}) {
            if (locationManager.getAllProviders().contains(name)) {
                Location location = locationManager.getLastKnownLocation(name);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest;
    }

    private boolean isAcceptable(Location location) {
        return System.currentTimeMillis() - location.getTime() <= configuration.acceptableTimePeriod()
                && location.getAccuracy() <= configuration.acceptableAccuracy();
    }
}
