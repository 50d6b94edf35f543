/*
 * Stands in for Google Play services' com.google.android.gms.location.LocationServices
 * (play-services-location is left out of the build): hands out the fused location client
 * stand-in, which reads android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
