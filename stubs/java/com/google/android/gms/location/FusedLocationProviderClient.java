/*
 * Stands in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient
 * by handing on to the phone's android.location.LocationManager (whose Robolectric shadow lets a
 * run set the position). The last location is the newest last known fix of any provider; updates
 * come from the GPS and network providers for PRIORITY_HIGH_ACCURACY, else from the network
 * provider, and removeLocationUpdates stops a callback's listeners. Missing permission fails the
 * Task with the SecurityException.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null
                        || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        try {
            for (String provider : locationManager.getAllProviders()) {
                boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
                        || (LocationManager.GPS_PROVIDER.equals(provider)
                        && request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY);
                if (wanted) {
                    // One listener per provider: LocationManager keeps one request per listener.
                    LocationListener listener = location ->
                            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                    locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
                    listeners.computeIfAbsent(callback, c -> new ArrayList<>()).add(listener);
                }
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> removed = listeners.remove(callback);
        if (removed != null) {
            for (LocationListener listener : removed) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }
}
